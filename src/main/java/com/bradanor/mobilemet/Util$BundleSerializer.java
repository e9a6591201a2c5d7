/*
 * Writes a Bundle into a SharedPreferences.Editor in the layout Util$BundleDeserializer reads.
 * Each value goes to prefix.key, its type code minus one to prefix.key.vt, and the key set to
 * prefix.__allkeys__. Nested bundles recurse with prefix.key as their prefix. Nothing is committed
 * here, so the caller must commit or apply the editor.
 */
package com.bradanor.mobilemet;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

public class Util$BundleSerializer {
  private final String keyPrefix;
  private SharedPreferences.Editor editor;
	
	public Util$BundleSerializer(String keyPrefix, SharedPreferences.Editor editor) {
		super();
		this.keyPrefix = keyPrefix + ".";
		this.editor = editor;
	}

	private void putValueType(String key, int vt) {
		editor.putInt(key+".vt", vt - 1);
	}
	
	@SuppressLint("NewApi")
	public void write(Bundle bundle) {
		
		final String allKeysKey = keyPrefix + "__allkeys__";
		// A null bundle stores the key list as an empty string rather than a set.
		if(bundle == null) {
			editor.putString(allKeysKey, "");
			return;
		}
		
    Set<String> keys = bundle.keySet();
		for(String key : keys) {
			Object val = bundle.get(key);
			String fullKey = keyPrefix + key;
			
			if (val instanceof Boolean) {
				editor.putBoolean(fullKey, (Boolean) val);
				putValueType(fullKey, ValueType.BOOLEAN);
			}
			else if (val instanceof Integer) {
				editor.putInt(fullKey, (Integer) val);
				putValueType(fullKey, ValueType.INT);
			}
			else if (val instanceof Long) {
				editor.putLong(fullKey, (Long) val);
				putValueType(fullKey, ValueType.LONG);
			}
			else if (val instanceof Float) {
				editor.putFloat(fullKey, (Float) val);
				putValueType(fullKey, ValueType.FLOAT);
			}
			else if (val instanceof String) {
				editor.putString(fullKey, (String) val);
				putValueType(fullKey, ValueType.STRING);
			}
			else if (val instanceof Bundle) {
				Util$BundleSerializer serialize2 = new Util$BundleSerializer(fullKey, editor);
				serialize2.write((Bundle) val);
				putValueType(fullKey, ValueType.BUNDLE);
			}
		}

		// The set also holds keys whose values matched no branch above; those keys get no .vt
		// entry.
		editor.putStringSet(allKeysKey, keys);
	}

}
