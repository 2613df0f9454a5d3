package com.jalbevio.wordsnack.billing;

/**
 * What earns credits; RemoteConfig.getReward tells how many.
 */
public enum Earnable {
    Fanpage, Invite, Rate, Share, StarLetter, Video
}
