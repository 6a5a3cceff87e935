package com.qq.taf.jce.dynamic;

import java.util.Comparator;

/**
 * Orders JceField objects by ascending a(); any other argument type throws ClassCastException.
 */
class FieldTagComparator
implements Comparator {

    @Override
	public int compare(Object obj, Object obj1) {
        JceField jcefield = (JceField)obj;
        JceField jcefield1 = (JceField)obj1;
        return jcefield.a() - jcefield1.a();
    }
}
