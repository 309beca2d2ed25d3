/*
 * Each construction bumps a shared per-name counter. A new request of a name therefore makes every
 * older handler of that name fail checkNewest. nowTag reads like "login#3".
 */
package com.beltato.supersdk.callback;

import com.beltato.supersdk.utils.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply handler tagged with its request name. Only the handler of the latest request of a name
 * passes checkNewest(); replies to superseded requests are dropped by the subclasses.
 */
public abstract class TaggedHttpCallback implements NetUtil.HttpCallback {
	private static final Map<String, Integer> LATEST = new HashMap<String, Integer>();

	private final String name;
	private final int number;
	protected String nowTag;

	public TaggedHttpCallback(String name) {
		this.name = name;
		// Guarded by LATEST, so two handlers built at the same moment never get the same number.
		synchronized (LATEST) {
			Integer last = LATEST.get(name);
			number = last == null ? 1 : last + 1;
			LATEST.put(name, number);
		}
		nowTag = name + "#" + number;
	}

	public boolean checkNewest() {
		synchronized (LATEST) {
			return LATEST.get(name) == number;
		}
	}
}
