package com.tencent.ysdk.module.share.impl;

/**
 * The game's screen capturer, handed to the share module.
 */
public interface IScreenImageCapturer {
}
