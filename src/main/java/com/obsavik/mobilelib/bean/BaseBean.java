package com.obsavik.mobilelib.bean;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the beans parsed from the server or stored: serializable.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	protected long _id;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	/** Gson type of raw parameterized by args, e.g. getType(List.class, Answer.class). */
	public static Type getType(final Class<?> raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}
}
