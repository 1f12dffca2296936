// Stand-in for ironSource's Placement (a rewarded video's placement and reward).
package com.ironsource.mediationsdk.model;

public class Placement {
}
