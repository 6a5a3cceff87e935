/*
 * Wraps a single private int under JCE tag 0. With no setter or getter, it changes only through
 * readFrom. Display, clone and equals each cover just that field. The tag and type match
 * GameStatus and GameStatusQuery, so their encodings decode into this struct.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GameStatusAck extends JceStruct {
   /**
    * True when assertions are off for this class, in which case clone returns null on a failed
    * super.clone.
    */
   private static boolean assertionsDisabled;
   private int status;

   static {
      GameStatusAck.assertionsDisabled = !GameStatusAck.class.desiredAssertionStatus();
   }

   public GameStatusAck() {
      super();
      this.status = 0;
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      // Read with the required flag under tag 0, the same tag that writeTo uses.
      this.status = stream.read(this.status, 0, true);
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.status, 0);
   }

   @Override
   public final void display(StringBuilder builder, int level) {
      new JceDisplayer(builder, level).display(this.status, "status");
   }

   @Override
   public final Object clone() {
      Object copy;
      try {
         copy = super.clone();
      }
      catch(CloneNotSupportedException e) {
         if(!GameStatusAck.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof GameStatusAck)) return false;
      // Non-instances and null give false; otherwise the two status values are compared.
      return JceUtil.equals(this.status, ((GameStatusAck)o).status);
   }
}
