/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's RotateViewUtil (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.util;

/**
 * Rotates a player's views on orientation change. The callers only make one, so it has no
 * members.
 */
public class RotateViewUtil {
}
