package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.EquipTemplate;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.SceneTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.Reel;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 游戏画面
 */
public final class GameScreen extends javax.microedition.a.e implements ScriptHost,WebNetEvent,Runnable
{
	private static SceneTemplate[] roleTemplates;
	private static MonsterTemplate[] entries;
	public static byte gameState;
	static int cameraX;
	public static SkillTemplate[] itemIcons;
	public static ShopTemplate[] effectTypes;
	public static ItemTemplate[] armorDefs;
	public static PetTemplate[] monsterDefs;
    public static NpcTemplate[] buffDefs;
    public static EquipTemplate[] buttons;
    public static int screenWidth2 = 0;
    public static int screenHeight2 = 0;
    public static int layoutMode = 0;
    public boolean running;
    public boolean[] choiceEnabled;
    public String[] choiceTitles;
    public String[] choiceSubtitles;
    public static Vector actors = new Vector();
    private Vector effectList2;
    private javax.microedition.a.g cornerIcon;
    private int effectCount;
    private javax.microedition.a.g effectImage;
    private SpriteSet  badge;
    private String info;
    private boolean hasInfo;
    private int colorIndex;
    private String itemName;
    private javax.microedition.a.g subtitleImage;
    private javax.microedition.a.g iconImage;
    Reel button;
    private Reel dialogPanel2;
    private javax.microedition.a.g dialogPortrait;
    private SpriteSet dialogPanel;
    private int dialogStep;
    private int animTick;
    private static SpriteSet currentDialog; 
    private int bufferSize;
    private int selectedIndex;
    private String pendingScript;
    private int animPeriod;
    private int frameTick;
    private boolean animating;
    
    /**
     * Returns the level of the first actor whose typeId matches, or -1 when none does. Every
     * element of actors must be a Player or the cast throws.
     */
    private static int findActorLevel(int typeId)
    {  
		for (int i = 0; i < actors.size(); i++)
		{
			Player currentPlayer = (Player) actors.elementAt(i);
			if (currentPlayer.typeId == typeId) {
				return currentPlayer.level;
			}
		}
		return -1;
    }
    
    /**
     * Reads NPC records as an int count and then, per record, short id, name, title, a
     * ';'-separated speech string, three bytes and a short scene id. Any read failure is only
     * logged, so buffDefs can be left with null entries after the failing record.
     */
    private static void loadItems2(String sceneFile)
    { 
		DataInputStream dis = null;
		InputStream is = null;

		try {
			is = SpriteSet.openAsset(sceneFile);
			dis = new DataInputStream(is);

			int sceneCount = dis.readInt(); 
		
			buffDefs = new NpcTemplate[sceneCount];

			for (int index = 0; index < sceneCount; index++) {
			 
				buffDefs[index] = new NpcTemplate();
				
				buffDefs[index].npcId = dis.readShort();
				buffDefs[index].npcName = dis.readUTF();
				buffDefs[index].npcTitle = dis.readUTF();	
				
				String speechText = dis.readUTF();
				// Each ';' separates one line of speech.
				buffDefs[index].npcLines = BitmapFont.split(speechText, ';');

				buffDefs[index].npcType = dis.readByte();
				buffDefs[index].npcFaction = dis.readByte();
				buffDefs[index].npcLevel = dis.readByte();
				buffDefs[index].npcSceneId = dis.readShort();
			}
			
		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}
		}
    }
    
    private void drawEffect(javax.microedition.a.c paramGraphics)
    {
        KeyState.drawView(paramGraphics);
        
        // With animating set, animPeriod must be nonzero or the modulo throws. Corners are drawn
        // only on ticks that are multiples of animPeriod.
        if(animating)
           if(frameTick % animPeriod == 0)
        {
           
           int i = effectImage.b();
           int j = effectImage.c();
           // Draws the same tile at all four screen corners, each with its own transform code,
           // anchored so the image stays on screen.
           GfxUtil.drawTileRotated(paramGraphics, effectImage, 0, 0, i, j, 0, 0, 0);
           GfxUtil.drawTileRotated(paramGraphics, effectImage, 0, 0, i, j, 2, screenWidth2 - i, 0);
           GfxUtil.drawTileRotated(paramGraphics, effectImage, 0, 0, i, j, 3, screenWidth2 - i, screenHeight2 - j);
           GfxUtil.drawTileRotated(paramGraphics, effectImage, 0, 0, i, j, 1, 0, screenHeight2 - j);
        }
    }
	
    /**
     * If MGG.png fails to load, iconImage keeps whatever it held before. param must be a valid
     * index into optionLabels.
     */
    private void initBack(int param)
    {
       int j;
       selectedIndex = param;
       try{
           iconImage = javax.microedition.a.g.a("MGG.png");
       }catch(Exception e)
       {
           e.printStackTrace();
       }
       
       // Height left for the option text. For example, height 240 and font height 16 give 240 - 32
       // - 20 = 188, and a 30-pixel icon lowers it to 148.
       j = screenHeight2 - KeyState.fontLarge.getHeight() * 2 - 20;
       if(iconImage != null)
       {
           j = j - (iconImage.c() + 10);
       }
       
       button = new Reel(optionLabels[selectedIndex], screenWidth2 - 20,
      		  KeyState.fontLarge , null , (byte)1);
       
       button.setup(j,KeyState.fontLarge.getHeight(), 2);
       
       gameState = (byte)35;
     
    }

    
    /**
     * Reads equipment records as an int count, then per record short id, byte part, byte grade,
     * five shorts and three bytes. The read order must match the asset file exactly.
     */
    private static void loadTiles(String sceneFile)
    { 
		DataInputStream dis = null;
		InputStream is = null;

		try {
			is = SpriteSet.openAsset(sceneFile);
			dis = new DataInputStream(is);

			int sceneCount = dis.readInt(); 

			buttons = new EquipTemplate[sceneCount];

			for (int index = 0; index < sceneCount; index++) {

				buttons[index] = new EquipTemplate();
				
				buttons[index].equipId = dis.readShort();
				buttons[index].part = dis.readByte();
				buttons[index].grade = dis.readByte();
				buttons[index].power = dis.readShort();
				buttons[index].cost = dis.readShort();
				buttons[index].hpBonus = dis.readShort();
				buttons[index].attackBonus = dis.readShort();
				buttons[index].defenseBonus = dis.readShort();
				buttons[index].critBonus = dis.readByte();
				buttons[index].speedBonus = dis.readByte();
				buttons[index].dodgeBonus = dis.readByte();
			}

		} catch (Exception ex) {
			GfxUtil.printError(ex);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					GfxUtil.printError(e);
				}
			}
		}
    }
    
    private void drawDialog(javax.microedition.a.c g)
	{
		if (layoutMode == 0)
		{
			// '-' binds tighter than '>>', so this centres the 176x208 panel. A 240x320 screen
			// gives startX 32 and startY 56.
			int startX = screenWidth2 - 176 >> 1;
			int startY = screenHeight2 - 208 >> 1;
			KeyState.drawView(g);
			g.a(0x2C57);
			g.c(startX, startY, 176, 208);

			GameMenuScreen.drawFrame(g, startX + 1, startY + 16, 174, 116);
			GameMenuScreen.drawFrame(g, startX + 1, startY + 16 + 116, 174, 76);

			g.a(0x14508F);
			g.c(startX + 2 + 23, startY + 16 + 10, 125, 95);
			g.c(startX + 1 + 23, startY + 16 + 11, 127, 93);
			g.c(startX + 23, startY + 16 + 12, 129, 91);
			g.a(0x2C57);
			g.c(startX + 2 + 23, startY + 16 + 11, 125, 93);
			g.c(startX + 1 + 23, startY + 16 + 12, 127, 91);

			if (currentDialog != null)
				currentDialog.drawFrameAt(g, dialogStep,animTick, startX + 88 - 6, (startY + 16) + 90, false);
			if (dialogPanel2 != null)
				dialogPanel2.paintAt(g, startX + 1 + 4, startY + 16 + 116 + 1 + 4);

			KeyState.drawView(g);

			// colorIndex must be a valid index into GameMenuScreen.rarityColors.
			KeyState.fontSmall.drawStringWithShadow(g, itemName,
					startX + (176 - KeyState.fontSmall.getStringWidth(itemName)) / 2, (startY + 16) + 15, GameMenuScreen.rarityColors[colorIndex], 0, (byte)1);

			GfxUtil.drawImageScaled(g, 
                subtitleImage,
                startX + (176 - subtitleImage.b()) / 2, startY + 16 - 24, 0);
			badge.drawFrame(g, 14, (startX + 88), (startY + 16) - 11, false);
		}
		else
		{
			// Everything in this branch is drawn at double scale, so the origin is halved and
			// shifted. The 0.5 scale at the end must stay paired with this call.
			g.a(2.0F, 2.0F);

			int startX = screenWidth2 - 176 >> 1;
			int startY = screenHeight2 - 208 >> 1;
			startX = (startX / 2) - 45;
			startY = (startY / 2) - 40;
			KeyState.drawView(g);
			g.a(0x2C57);
			g.c(startX, startY, 176, 208);

			GameMenuScreen.drawFrame(g, startX + 1, startY + 16, 174, 116);
			GameMenuScreen.drawFrame(g, startX + 1, startY + 16 + 116, 174, 76);

			g.a(0x14508F);
			g.c(startX + 2 + 23, startY + 16 + 10, 125, 95);
			g.c(startX + 1 + 23, startY + 16 + 11, 127, 93);
			g.c(startX + 23, startY + 16 + 12, 129, 91);
			g.a(0x2C57);
			g.c(startX + 2 + 23, startY + 16 + 11, 125, 93);
			g.c(startX + 1 + 23, startY + 16 + 12, 127, 91);

			if (currentDialog != null)
				currentDialog.drawFrameAt(g, dialogStep,animTick, startX + 88 - 6, (startY + 16) + 90, false);
			if (dialogPanel2 != null)
				dialogPanel2.paintAt(g, startX + 1 + 4, startY + 16 + 116 + 1 + 4);

			KeyState.drawView(g);

			KeyState.fontLarge.drawStringWithShadow(g, itemName,
					startX + (176 - KeyState.fontLarge.getStringWidth(itemName)) / 2, (startY + 16) + 15, GameMenuScreen.rarityColors[colorIndex], 0, (byte)1);

			GfxUtil.drawImageScaled(g, 
                subtitleImage,
                startX + (176 - subtitleImage.b()) / 2, startY + 16 - 24, 0);
			
			badge.drawFrame(g, 14, (startX + 88), (startY + 16) - 11, false);
			
			g.a(0.5F, 0.5F);
		}
	}

    
    private void initPrompt(int param)
	{
		int j;
		selectedIndex = param;
		try {
			iconImage = javax.microedition.a.g.a("MGG.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same layout as initBack but with a 40-pixel margin, and it moves to state 33 instead of
		// 35.
		j = screenHeight2 - KeyState.fontLarge.getHeight() * 2 - 40;
		if (iconImage != null) {
			j = j - (iconImage.c() + 10);
		}

		button = new Reel(optionLabels[selectedIndex], screenWidth2 - 20,
				KeyState.fontLarge, null, (byte)1);

		button.setup(j, KeyState.fontLarge.getHeight(), 2);

		gameState = 33;
	}
    
    private void setResourceName(String paramString)
    {
      this.pendingScript = paramString;
      // Any name already containing ".s" anywhere is left as is. "intro" becomes "intro.s", and
      // null stays null.
      if ((this.pendingScript != null) && (this.pendingScript.indexOf(".s") < 0))
      {
        String str = this.pendingScript;
        this.pendingScript =  new StringBuilder(String.valueOf(str)).append(".s").toString();
      }
    }
    
    private void drawMenu(javax.microedition.a.c g)
	{
		if (layoutMode == 0)
		{
			KeyState.drawView(g);
			KeyState.drawFrame(g);

			int startY = (screenHeight2 / 2) - 20;
			dialogPanel.drawFrameAt(g, 0, GfxUtil.frameTick, (screenWidth2 - dialogPanel.originX) / 2,
					startY, false);
			paintWithCamera(g);
			paintListeners(g, startY);

			KeyState.drawView(g);

			GfxUtil.drawImageScaled(g, 
                dialogPortrait,
                (screenWidth2 - dialogPortrait.b()) / 2,
                startY + 15, 0);

			GfxUtil.drawImageScaled(g, 
                cornerIcon,
                (screenWidth2 - cornerIcon.b()) - 5,
                (screenHeight2 - cornerIcon.c()) - 5,
                0);
		}
		else
		{
			KeyState.drawView(g);
			KeyState.drawFrame(g);

			int startY = (screenHeight2 / 2) - 20;
			dialogPanel.drawFrameAt(g, 0, GfxUtil.frameTick, (screenWidth2 - dialogPanel.originX) / 2,
					startY, false);
			paintWithCamera(g);
			paintListeners(g, startY);

			KeyState.drawView(g);

			GfxUtil.drawImageScaled(g, 
                dialogPortrait,
                (screenWidth2 - dialogPortrait.b()) / 2,
                startY + 15, 0);

			GfxUtil.drawImageScaled(g, 
                cornerIcon,
                (screenWidth2 - cornerIcon.b()) - 5,
               ((screenHeight2 + layoutMode) - cornerIcon.c()) - 5, 0);
		}
	}
    
    /**
     * Linear search that returns the first scene with this id, or null. roleTemplates must already
     * be loaded.
     */
    private static SceneTemplate findFrame(int sceneId)
	{ 
		for (int index = 0; index < roleTemplates.length; index++) {
			if (roleTemplates[index].sceneId == sceneId) {
				return roleTemplates[index];
			}
		}
		return null; 
    }
    
    /**
     * The "DbList" store holds exactly three save slots. An empty store is seeded with three
     * records that each hold only false.
     */
    private void loadRecords()
	{ 
		DataInputStream dis = null;
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null; 

		try { 

			javax.microedition.b.c dbList = javax.microedition.b.c.a("DbList");
			int totalSlots = dbList.b();

			if (totalSlots == 0) {
				int slotIndex = 0;
				for (; slotIndex < 3; slotIndex++) {
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					choiceEnabled[slotIndex] = false;
					dos.writeBoolean(choiceEnabled[slotIndex]); 
					dos.flush();
					baos.flush();
					byte[] recordData = baos.toByteArray();
					dbList.a(recordData);
				}
			} else {
				for (int index = 0; index < 3; index++) {
					byte[] recordData = dbList.a(index);
					bais = new ByteArrayInputStream(recordData);
					dis = new DataInputStream(bais);

					choiceEnabled[index] = dis.readBoolean();
					System.out.println("bDbHasRecords[i] = "
							+ choiceEnabled[index]);
					// A used slot goes on to store its title, then ints in the order blue, red,
					// hour, minute.
					if (choiceEnabled[index]) {
						choiceTitles[index] = dis.readUTF();
						int blueCount = dis.readInt();
						int redCount = dis.readInt();
						int playHour = dis.readInt();
						int playMin = dis.readInt();
						// The subtitle reads "red/blue hour:min" with no zero padding. Red 5, blue
						// 12, 3 hours and 7 minutes give "5/12 3:7".
						choiceSubtitles[index] = new StringBuilder(String.valueOf(redCount)).append("/")
								.append(blueCount).append(" ").append(playHour)
								.append(":").append(playMin).toString();
						System.out.println("recordTimes[i] = "
								+ choiceSubtitles[index]);
					}
				}
			}

			javax.microedition.b.c.a();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Only the streams from the last loop pass are closed here.
			try {
				if (dos != null) {
					dos.close();
				}
				if (baos != null) {
					baos.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
    
    /**
     * hasInfo is true exactly when info is non-null.
     */
    private void setInfo(String s)
    {
        if(s == null)
        {
           this.hasInfo = false;
        } else
        {
           this.hasInfo = true;
        }
        
        this.info = s;
    }

    private void drawLines(javax.microedition.a.c g)
	{
		if (layoutMode == 0)
		{
			if (effectList2 != null && !effectList2.isEmpty())
			{
				int startY;  
				KeyState.drawView(g);
				// Lines are stacked upward so the last one ends 50 pixels above the bottom. Height
				// 320, font 12 and three lines give startY 234. effectCount must not exceed
				// effectList2.size().
				startY = screenHeight2 - 50 - KeyState.fontSmall.getHeight() * effectCount;
				for (int i = 0; i < effectCount; i++)
				{
					KeyState.fontSmall.drawStringWithShadow(g, (String) effectList2.elementAt(i), 3, startY + KeyState.fontSmall.getHeight() * i, 0xFFFF00, 0,(byte)1);
				}

			}
		}
		else
		{
			if ( effectList2 != null && !effectList2.isEmpty())
			{
				int startY;  
				KeyState.drawView(g);
				startY = screenHeight2 - 50 -
						KeyState.fontLarge.getHeight() * effectCount;
				for (int i = 0; i < effectCount; i++)
					KeyState.fontLarge.drawStringWithShadow(g, (String) effectList2.elementAt(i), 3, startY +
							KeyState.fontLarge.getHeight() * i, 0xFFFF00, 0,(byte)1);
			}
		}
	}
    
    /**
     * Returns the first monster whose monsterId matches, or null. entries must already be loaded.
     */
    private static MonsterTemplate findEntry(int typeId)
	{
		int i;
		for (i = 0; i < entries.length; i++)
			if (entries[i].monsterId == typeId)
				return entries[i];
		return null;
	}
}
