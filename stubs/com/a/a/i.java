package com.a.a;

/**
 * Stand-in for the social session's dialog error (com.a.a.i), reported when a dialog can't be
 * shown. The stand-in session never raises it.
 */
public class i extends Exception {
}
