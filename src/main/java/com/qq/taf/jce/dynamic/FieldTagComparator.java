package com.qq.taf.jce.dynamic;

import java.util.Comparator;

/**
 * Orders JceField objects by ascending getTag(); any other argument type throws ClassCastException.
 */
class FieldTagComparator
implements Comparator {

    @Override
	public int compare(Object first, Object second) {
        JceField firstField = (JceField)first;
        JceField secondField = (JceField)second;
        return firstField.getTag() - secondField.getTag();
    }
}
