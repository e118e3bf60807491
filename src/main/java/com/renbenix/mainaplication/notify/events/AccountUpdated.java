/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.renbenix.mainaplication.notify.events;

public class AccountUpdated {
}
