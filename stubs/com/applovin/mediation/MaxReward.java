/*
 * Stand-in for the reward of an AppLovin MAX rewarded ad (not AppLovin's code); the plug-in only
 * notes that one was granted.
 */
package com.applovin.mediation;

public class MaxReward {
}
