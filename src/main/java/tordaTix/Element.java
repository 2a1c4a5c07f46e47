package tordaTix;

import common.lqnModel.Entry;

import java.io.Serializable;

/**
 * Pairs an entry with its name key; the key is held as its own String copy.
 */
class Element implements Serializable {
	String key;	
	Entry value;
	
	Element(String keyName, Entry entry) {
		key = new String(keyName);
		value = entry;
	}
	
}
