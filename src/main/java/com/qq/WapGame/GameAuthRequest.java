/*
 * Holds three strings, two ints and a fourth string, encoded under JCE tags 0 to 5 in declaration
 * order. Setters fill the fields before writeTo encodes them. readFrom replaces all six from a
 * stream, display prints them with labels, and equals matches all six. Its tags and types match
 * GameAuthNotice and GameAuthReply, so an encoding of any of the three decodes into this struct
 * too.
 */
package com.qq.WapGame;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GameAuthRequest extends JceStruct {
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
   private String deviceId;

   static {
      GameAuthRequest.assertionsDisabled = !GameAuthRequest.class.desiredAssertionStatus();
   }

   /**
    * Strings start empty and ints at zero, so a new instance can be encoded before any setter is
    * called.
    */
   public GameAuthRequest() {
      super();
      this.uin = "";
      this.cpId = 0;
      this.gameId = 0;
      this.version = "";
      this.gameKey = "";
      this.deviceId = "";
   }

   /**
    * Each setter stores the value as given, with no range, null or empty check.
    */
   public final void setCpId(int cpId) {
      this.cpId = cpId;
   }

   @Override
   public final void readFrom(JceInputStream stream) {
      // Every tag is read with the required flag. The tag numbers and their order must match
      // writeTo, or fields would decode into the wrong slots.
      this.uin = stream.readString(0, true);
      this.cpId = stream.read(this.cpId, 1, true);
      this.gameId = stream.read(this.gameId, 2, true);
      this.version = stream.readString(3, true);
      this.gameKey = stream.readString(4, true);
      this.deviceId = stream.readString(5, true);
   }

   @Override
   public final void writeTo(JceOutputStream stream) {
      stream.write(this.uin, 0);
      stream.write(this.cpId, 1);
      stream.write(this.gameId, 2);
      stream.write(this.version, 3);
      stream.write(this.gameKey, 4);
      stream.write(this.deviceId, 5);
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
      displayer.display(this.deviceId, "deviceId");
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
         if(!GameAuthRequest.assertionsDisabled) {
            throw new AssertionError();
         }

         copy = null;
      }

      return copy;
   }

   public final void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
   }

   @Override
   public final boolean equals(Object o) {
      if (!(o instanceof GameAuthRequest)) return false;
      GameAuthRequest other = ((GameAuthRequest)o);
      // An argument that is null or of another type gives false through instanceof. Otherwise all
      // six fields are compared through JceUtil.equals.
      return JceUtil.equals(this.uin, other.uin) && JceUtil.equals(this.cpId, other.cpId) && JceUtil.equals(this.gameId, other.gameId) && JceUtil.equals(this.version, other.version) && JceUtil.equals(this.gameKey, other.gameKey) && JceUtil.equals(this.deviceId, other.deviceId);
   }
}
