/*
 * Declares an empty package-private class with no fields or methods.
 */
package ctrip.android.location;

class LogWriter
{
}
