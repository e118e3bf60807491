package com.renbenix.mainaplication.util.dog;

/**
 * Callback reporting whether a setup attempt succeeded (true) or failed (false).
 */
public interface SetupListener {
    public void onSetup(boolean result);
}
