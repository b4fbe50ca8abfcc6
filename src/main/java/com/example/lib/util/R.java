package com.example.lib.util;

public final class R {
	private R() {
		/*cannot be instanialized*/
	}

}
