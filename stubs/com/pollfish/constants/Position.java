package com.pollfish.constants;

/** Stand-in for the Pollfish survey SDK (not served by any registry here): where the survey indicator sits. */
public enum Position {
	MIDDLE_RIGHT
}
