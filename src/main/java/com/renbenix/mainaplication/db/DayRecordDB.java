/*
 * Empty class with no fields or methods, so nothing in it runs.
 */
package com.renbenix.mainaplication.db;

public class DayRecordDB {
}
