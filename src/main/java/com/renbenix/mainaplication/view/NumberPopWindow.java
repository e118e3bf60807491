package com.renbenix.mainaplication.view;

/**
 * Empty package-private class with no fields, methods or behaviour.
 */
class NumberPopWindow {
}
