/*
 * Carries an int and two strings that are written and read under JCE tags 0, 1 and 2. Display
 * gives a labelled dump, clone copies through super.clone, and equals compares all three fields.
 * The constructor starts both strings empty rather than null. With no setters, values other than
 * the defaults arrive only through readFrom.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ChargeCommand extends JceStruct {
   /**
    * Set once in the static block below from the class's desired assertion status, and read only
    * by clone.
    */
   private static boolean assertionsDisabled;
   private int cost;
   private String destNo;
   private String command;

   static {
      ChargeCommand.assertionsDisabled = !ChargeCommand.class.desiredAssertionStatus();
   }

   public ChargeCommand() {
      super();
      this.cost = 0;
      this.destNo = "";
      this.command = "";
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      // All three fields are read with the required flag set, under the same tag numbers that
      // writeTo uses.
      this.cost = stream.read(this.cost, 0, true);
      this.destNo = stream.readString(1, true);
      this.command = stream.readString(2, true);
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.cost, 0);
      stream.write(this.destNo, 1);
      stream.write(this.command, 2);
   }

   @Override
   public final void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.cost, "cost");
      displayer.display(this.destNo, "destNo");
      displayer.display(this.command, "command");
   }

   @Override
   public final Object clone() {
      Object copy;
      try {
         copy = super.clone();
      }
      catch(CloneNotSupportedException e) {
         if(!ChargeCommand.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof ChargeCommand)) return false;
      ChargeCommand other = ((ChargeCommand)o);
      return JceUtil.equals(this.cost, other.cost) && JceUtil.equals(this.destNo, other.destNo) && JceUtil.equals(this.command, other.command);
   }
}
