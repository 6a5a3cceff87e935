/*
 * Holds a short, two lists of StatusReport and a second short, encoded under JCE tags 0 to 3.
 * There are getters but no setters, so values other than the defaults come only from readFrom.
 * Each list is decoded against its own one-element prototype list holding a StatusReport. Both
 * prototypes are built on the first decode and kept in static fields shared by all instances.
 * Display, clone and equals cover all four fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GameResultRsp extends JceStruct {
   // prototype lists that tell the stream which element type to decode
   private static ArrayList scoreItemTemplate;
   private static ArrayList achItemTemplate;
   /**
    * True when assertions are off for this class, in which case clone returns null rather than
    * throwing on a failed super.clone.
    */
   private static boolean assertionsDisabled;
   private short rst;
   private ArrayList scoreRstVector;
   private ArrayList achRstVector;
   private short privateDataRst;

   static {
      GameResultRsp.assertionsDisabled = !GameResultRsp.class.desiredAssertionStatus();
   }

   public GameResultRsp() {
      super();
      this.rst = 0;
      // Both lists stay null until readFrom assigns them, so their getters can return null on a
      // fresh instance.
      this.scoreRstVector = null;
      this.achRstVector = null;
      this.privateDataRst = 0;
   }

   public final short getRst() {
      return this.rst;
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      // The two shorts at tags 0 and 3 go through readShort with only a tag. Tags 1 and 2 are
      // decoded against the list prototypes.
      this.rst = stream.readShort(0);
      // The list is built once with one StatusReport, and every later decode reuses it to learn
      // the element type.
      if(scoreItemTemplate == null) {
         scoreItemTemplate = new ArrayList();
         StatusReport scoreItem = new StatusReport();
         GameResultRsp.scoreItemTemplate.add(scoreItem);
      }

      this.scoreRstVector = ((ArrayList)stream.read(GameResultRsp.scoreItemTemplate, 1));
      // This is a separate prototype list from scoreItemTemplate, even though both hold a
      // StatusReport.
      if(achItemTemplate == null) {
         achItemTemplate = new ArrayList();
         StatusReport achItem = new StatusReport();
         GameResultRsp.achItemTemplate.add(achItem);
      }

      this.achRstVector = ((ArrayList)stream.read(GameResultRsp.achItemTemplate, 2));
      this.privateDataRst = stream.readShort(3);
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.rst, 0);
      stream.write(this.scoreRstVector, 1);
      stream.write(this.achRstVector, 2);
      stream.write(this.privateDataRst, 3);
   }

   @Override
   public final void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.rst, "rst");
      displayer.display(this.scoreRstVector, "scoreRstVector");
      displayer.display(this.achRstVector, "achRstVector");
      displayer.display(this.privateDataRst, "privateDataRst");
   }

   /**
    * Returns the field itself, not a copy, so a caller's edits change this object's list. The same
    * holds for getAchRstVector.
    */
   public final ArrayList getScoreRstVector() {
      return this.scoreRstVector;
   }

   public final ArrayList getAchRstVector() {
      return this.achRstVector;
   }

   @Override
   public final Object clone() {
      Object copy;
      try {
         copy = super.clone();
      }
      catch(CloneNotSupportedException e) {
         // A failed super.clone throws AssertionError only when assertions are enabled; otherwise
         // null is returned.
         if(!GameResultRsp.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   public final short getPrivateDataRst() {
      return this.privateDataRst;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof GameResultRsp)) return false;
      GameResultRsp other = ((GameResultRsp)o);
      // Non-instances and null give false. Otherwise the two shorts and both lists are compared
      // through JceUtil.equals.
      return JceUtil.equals(this.rst, other.rst) && JceUtil.equals(this.scoreRstVector, other.scoreRstVector) && JceUtil.equals(this.achRstVector, other.achRstVector) && JceUtil.equals(this.privateDataRst, other.privateDataRst);
   }
}
