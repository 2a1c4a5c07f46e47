package tordaTix;

import common.lqnModel.Entry;

import java.io.Serializable;

/**
 * Pairs an entry with its name key.
 */
class Element implements Serializable {
	String key;	
	Entry value;
	
	Element(String keyName, Entry entry) {
		key = keyName;
		value = entry;
	}
	
}
