/*
 * Stand-in for the JPush Android client's TagAliasCallback (the push SDK is not served by Maven
 * Central). Written from this project's callers only.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of a setAlias request: a status code (0 = done), the alias and the tags.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
