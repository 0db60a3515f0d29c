package com.raldetia.libsdkdriftAudio;

public final class R {
	private R() {}
}
