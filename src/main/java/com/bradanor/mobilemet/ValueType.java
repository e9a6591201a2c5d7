package com.bradanor.mobilemet;

/**
 * The kinds of value a serialized Bundle holds. values()[vt - 1] == vt, so the number the
 * serializer stores (vt - 1) indexes values() back to vt.
 */
final class ValueType {
	static final int BOOLEAN = 1;
	static final int INT = 2;
	static final int LONG = 3;
	static final int FLOAT = 4;
	static final int STRING = 5;
	static final int BUNDLE = 6;

	private ValueType() {
	}

	static int[] values() {
		return new int[] { BOOLEAN, INT, LONG, FLOAT, STRING, BUNDLE };
	}
}
