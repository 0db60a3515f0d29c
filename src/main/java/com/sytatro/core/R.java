package com.sytatro.core;

public final class R {
    private R(){}
}
