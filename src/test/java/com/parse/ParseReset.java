package com.parse;

//Lets a test initialize Parse again in the same process
public class ParseReset {
	public static void reset() {
		Parse.destroy();
	}
}
