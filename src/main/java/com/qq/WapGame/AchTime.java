/*
 * Holds a short and an int, which are encoded in the JCE tagged format under tags 0 and 1 and
 * printed with labels by display. Clone and equals cover both fields. GameFullReport uses one
 * instance as the element prototype for its tag 6 list.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AchTime extends JceStruct {
	/**
	 * True when assertions are off for this class; clone then returns null instead of throwing
	 * AssertionError if super.clone fails.
	 */
	private static boolean assertionsDisabled = !AchTime.class.desiredAssertionStatus();
	private short achId = 0;
	private int getTime = 0;

	public AchTime() {
	}

	public AchTime(short achId, int getTime) {
		this.achId = achId;
		this.getTime = getTime;
	}

	@Override
	public final void readFrom(JceInputStream stream) {
		// Tags 0 and 1 must stay in step with writeTo so that a written value reads back into the
		// same fields.
		this.achId = stream.readShort(0);
		this.getTime = stream.read(this.getTime, 1, true);
	}

	@Override
	public final void writeTo(JceOutputStream stream) {
		stream.write(this.achId, 0);
		stream.write(this.getTime, 1);
	}

	@Override
	public final void display(StringBuilder builder, int level) {
		JceDisplayer displayer = new JceDisplayer(builder, level);
		displayer.display(this.achId, "achId");
		displayer.display(this.getTime, "getTime");
	}

	@Override
	public final Object clone() {
		Object copy = null;
		try {
			copy = super.clone();
		}
		catch(CloneNotSupportedException e) {
			if(!assertionsDisabled) {
				throw new AssertionError();
			}
		}

		return copy;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof AchTime)) return false;
		AchTime other = (AchTime)o;
		return (JceUtil.equals(this.achId, other.achId)) && (JceUtil.equals(this.getTime, other.getTime));
	}
}
