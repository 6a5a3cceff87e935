/*
 * Holds four strings, two ints, two lists and a LocationInfo, encoded under JCE tags 0 to 8.
 * Setters fill the fields before writeTo writes them in tag order, and readFrom decodes them in
 * that same order. Each list is decoded against a one-element prototype list whose single
 * ScoreRecord or AchTime fixes the element type. Those prototypes and the LocationInfo prototype
 * are built on the first decode and kept in static fields that every instance shares. Display,
 * clone and equals cover all nine fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GameFullReport extends JceStruct {
   // prototype values that tell the stream which element types to decode
   private static ArrayList scoreVectorTemplate;
   /**
    * Once built, it holds a single AchTime and is reused by every later decode.
    */
   private static ArrayList achVectorTemplate;
   private static LocationInfo gpsInfoTemplate;
   /**
    * True when assertions are off for this class, in which case clone returns null rather than
    * throwing on a failed super.clone.
    */
   private static boolean assertionsDisabled;
   private String uin;
   private int cpId;
   private int gameId;
   private String version;
   private String gameKey;
   private ArrayList scoreVector;
   private ArrayList achVector;
   private String privateData;
   private LocationInfo gpsInfo;

   static {
      GameFullReport.assertionsDisabled = !GameFullReport.class.desiredAssertionStatus();
   }

   public GameFullReport() {
      super();
      this.uin = "";
      this.cpId = 0;
      this.gameId = 0;
      this.version = "";
      this.gameKey = "";
      // The two lists and the location start null, while the strings start empty. They stay null
      // until a setter or readFrom assigns them.
      this.scoreVector = null;
      this.achVector = null;
      this.privateData = "";
      this.gpsInfo = null;
   }

   public final void setCpId(int cpId) {
      this.cpId = cpId;
   }

   /**
    * Stores the reference given, with no null check.
    */
   public final void setGpsInfo(LocationInfo gpsInfo) {
      this.gpsInfo = gpsInfo;
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      this.uin = stream.readString(0, true);
      this.cpId = stream.read(this.cpId, 1, true);
      this.gameId = stream.read(this.gameId, 2, true);
      this.version = stream.readString(3, true);
      this.gameKey = stream.readString(4, true);
      // Built only on the first decode, with exactly one ScoreRecord added. That element has to
      // stay in the list for later decodes of tag 5 to know the element type.
      if(scoreVectorTemplate == null) {
         scoreVectorTemplate = new ArrayList();
         ScoreRecord scoreRecord = new ScoreRecord();
         GameFullReport.scoreVectorTemplate.add(scoreRecord);
      }

      // The result is cast to a raw ArrayList, so its element type is not checked at compile time.
      // It replaces any list set earlier.
      this.scoreVector = ((ArrayList)stream.read(GameFullReport.scoreVectorTemplate, 5));
      // Same lazy build as the score prototype, but holding one AchTime for the tag 6 list.
      if(achVectorTemplate == null) {
         achVectorTemplate = new ArrayList();
         AchTime achTime = new AchTime();
         GameFullReport.achVectorTemplate.add(achTime);
      }

      this.achVector = ((ArrayList)stream.read(GameFullReport.achVectorTemplate, 6));
      // privateData is read with the required flag. Tags 5, 6 and 8 go through stream.read with no
      // flag.
      this.privateData = stream.readString(7, true);
      // Built on the first decode and shared by all instances, like the two list prototypes.
      if(gpsInfoTemplate == null) {
         gpsInfoTemplate = new LocationInfo();
      }

      this.gpsInfo = ((LocationInfo)stream.read(GameFullReport.gpsInfoTemplate, 8));
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.uin, 0);
      stream.write(this.cpId, 1);
      stream.write(this.gameId, 2);
      stream.write(this.version, 3);
      stream.write(this.gameKey, 4);
      // The lists are handed to the stream as they are, so the writeTo order of tags 5 and 6 must
      // match readFrom.
      stream.write(this.scoreVector, 5);
      stream.write(this.achVector, 6);
      stream.write(this.privateData, 7);
      stream.write(this.gpsInfo, 8);
   }

   public final void setUin(String uin) {
      this.uin = uin;
   }

   /**
    * Keeps the caller's list itself rather than a copy, so later edits to that list change what
    * writeTo encodes. The same holds for setAchVector.
    */
   public final void setScoreVector(ArrayList scoreVector) {
      this.scoreVector = scoreVector;
   }

   @Override
   public final void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.uin, "uin");
      displayer.display(this.cpId, "cpId");
      displayer.display(this.gameId, "gameId");
      displayer.display(this.version, "version");
      displayer.display(this.gameKey, "gameKey");
      displayer.display(this.scoreVector, "scoreVector");
      displayer.display(this.achVector, "achVector");
      displayer.display(this.privateData, "privateData");
      displayer.display(this.gpsInfo, "gpsInfo");
   }

   public final void setGameId(int gameId) {
      this.gameId = gameId;
   }

   public final void setVersion(String version) {
      this.version = version;
   }

   public final void setAchVector(ArrayList achVector) {
      this.achVector = achVector;
   }

   public final void setGameKey(String gameKey) {
      this.gameKey = gameKey;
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
         if(!GameFullReport.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   public final void setPrivateData(String privateData) {
      this.privateData = privateData;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof GameFullReport)) return false;
      GameFullReport other = ((GameFullReport)o);
      // Non-instances and null give false. Otherwise all nine fields, the two lists and the
      // location included, are compared through JceUtil.equals.
      return JceUtil.equals(this.uin, other.uin) && JceUtil.equals(this.cpId, other.cpId) && JceUtil.equals(this.gameId, other.gameId) && JceUtil.equals(this.version, other.version) && JceUtil.equals(this.gameKey, other.gameKey) && JceUtil.equals(this.scoreVector, other.scoreVector) && JceUtil.equals(this.achVector, other.achVector) && JceUtil.equals(this.privateData, other.privateData) && JceUtil.equals(this.gpsInfo, other.gpsInfo);
   }
}
