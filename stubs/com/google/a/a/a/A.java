// Stand-in for Google Analytics' usage symbols (obfuscated A): only those the tracker stand-in n records through z.
package com.google.a.a.a;

enum A {
	ACTIVITY_START,
	ACTIVITY_STOP
}
