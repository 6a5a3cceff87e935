/*
 * Holds three strings, two ints and a LocationInfo, encoded under JCE tags 0 to 5. Setters fill
 * the fields before writeTo encodes them in tag order. readFrom decodes them back, using a
 * LocationInfo prototype kept in a static field so that the stream knows what type tag 5 holds.
 * The prototype is built on the first decode and shared by every instance afterwards. Display,
 * clone and equals cover all six fields.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GameAuthWithGps extends JceStruct {
   // prototype instance the stream decodes the gps field into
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
   private LocationInfo gpsInfo;

   static {
      GameAuthWithGps.assertionsDisabled = !GameAuthWithGps.class.desiredAssertionStatus();
   }

   public GameAuthWithGps() {
      super();
      this.uin = "";
      this.cpId = 0;
      this.gameId = 0;
      this.version = "";
      this.gameKey = "";
      // Unlike the strings, which start empty, the location starts null and stays so until
      // setGpsInfo or readFrom assigns it.
      this.gpsInfo = null;
   }

   public final void setCpId(int cpId) {
      this.cpId = cpId;
   }

   /**
    * Stores the reference itself, so later changes the caller makes to that object show up in what
    * writeTo encodes.
    */
   public final void setGpsInfo(LocationInfo gpsInfo) {
      this.gpsInfo = gpsInfo;
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      // Tags 0 to 4 are read with the required flag. Tag 5 below goes through stream.read with no
      // flag.
      this.uin = stream.readString(0, true);
      this.cpId = stream.read(this.cpId, 1, true);
      this.gameId = stream.read(this.gameId, 2, true);
      this.version = stream.readString(3, true);
      this.gameKey = stream.readString(4, true);
      // The prototype is created only on the first decode by any instance. Every later readFrom
      // skips this and passes the same object to the stream.
      if(gpsInfoTemplate == null) {
         gpsInfoTemplate = new LocationInfo();
      }

      // The decoded value is cast to LocationInfo and replaces whatever gpsInfo held before.
      this.gpsInfo = ((LocationInfo)stream.read(GameAuthWithGps.gpsInfoTemplate, 5));
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.uin, 0);
      stream.write(this.cpId, 1);
      stream.write(this.gameId, 2);
      stream.write(this.version, 3);
      stream.write(this.gameKey, 4);
      // Tag 5 here must stay equal to the tag readFrom uses for the location.
      stream.write(this.gpsInfo, 5);
   }

   public final void setUin(String uin) {
      this.uin = uin;
   }

   @Override
   public final void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.uin, "uin");
      displayer.display(this.cpId, "cpId");
      displayer.display(this.gameId, "gameId");
      displayer.display(this.version, "version");
      displayer.display(this.gameKey, "gameKey");
      displayer.display(this.gpsInfo, "gpsInfo");
   }

   public final void setGameId(int gameId) {
      this.gameId = gameId;
   }

   public final void setVersion(String version) {
      this.version = version;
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
         if(!GameAuthWithGps.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof GameAuthWithGps)) return false;
      GameAuthWithGps other = ((GameAuthWithGps)o);
      // Non-instances and null give false. Otherwise all five plain fields and the location are
      // compared through JceUtil.equals.
      return JceUtil.equals(this.uin, other.uin) && JceUtil.equals(this.cpId, other.cpId) && JceUtil.equals(this.gameId, other.gameId) && JceUtil.equals(this.version, other.version) && JceUtil.equals(this.gameKey, other.gameKey) && JceUtil.equals(this.gpsInfo, other.gpsInfo);
   }
}
