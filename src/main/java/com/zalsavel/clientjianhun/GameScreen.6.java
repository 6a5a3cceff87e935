package com.zalsavel.clientjianhun;

import com.zalsavel.clientjianhun.data.ItemDef;
import com.zalsavel.clientjianhun.data.ItemTemplate;
import com.zalsavel.clientjianhun.data.MonsterTemplate;
import com.zalsavel.clientjianhun.data.NpcTemplate;
import com.zalsavel.clientjianhun.data.PetTemplate;
import com.zalsavel.clientjianhun.data.QuestTemplate;
import com.zalsavel.clientjianhun.data.ShopTemplate;
import com.zalsavel.clientjianhun.data.SkillTemplate;
import com.zalsavel.display.BitmapFont;
import com.zalsavel.display.GfxUtil;
import com.zalsavel.display.KeyState;
import com.zalsavel.display.PagedList;
import com.zalsavel.display.Reel;
import com.zalsavel.display.ResourcePack;
import com.zalsavel.richtext.MarkupTag;
import com.zalsavel.map.TileMap;
import com.zalsavel.script.ScriptHost;
import com.zalsavel.sprite.SpriteSet;
import com.tencent.webnet.WebNetEvent;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class GameScreen extends javax.microedition.a.e implements ScriptHost, WebNetEvent, Runnable
{
    public boolean        running;

    public static boolean confirmed;

    public static byte    gameState;

    private boolean       navigateUp;

    private Vector        effects2;
    private int           overlayAlpha2;
    private int           overlayMode;
    private byte          previousState;
    private byte          afterDialogState;
    private int           stepCount;
    public static int     screenWidth2        = 0;
    public static int     screenHeight2       = 0;
    public static int     layoutMode             = 0;

    private static String addedPrefix         = "\u83b7\u5f97\uff1a\n";
    private static String lossMessagePrefix   = "\u5931\u53bb\uff1a\n";
    private static String learnSkillPrefix    = "\u4e60\u5f97\u6280\u80fd\uff1a\n";
    private static String forgetSkillPrefix   = "\u79fb\u9664\u6280\u80fd\uff1a\n";
    private static String[] taskChoices      = { "\u63a5\u53d7\u4efb\u52a1", "\u62d2\u7edd\u4efb\u52a1" };

    private static MarkupTag   textStyle     = new MarkupTag( 16767630, 3937536, (byte) 1 );

    private int           dialogIndex;
    private int           dialogStep;
    private int           animTick;
    private javax.microedition.a.g subtitleImage;
    private SpriteSet     badge;

    public static String  resSuffix;
    public static String  cfgExt;
    public ResourcePack      animator;
    public javax.microedition.a.g backImage;
    private String        itemName;
    private int           colorIndex;
    private Reel          bufferPanel;
    private Reel          dialogPanel2;
    PagedList             menuPanel;
    private PagedList     animB;
    private PagedList     dialogPanel4;

    private MonsterTemplate   currentTask;

    public static TileMap     tileMap;

    public static Actor       target;
    public static Vector      actors               = new Vector();
    private static Vector     pendingActions       = new Vector();

    static int         cameraX;
    static int         cameraY;

    public boolean     flyMode;
    public Player      player;

    private static boolean           isCreateRole = false;
    private static SpriteSet         currentDialog;
    public static QuestTemplate[]         buffSlots;
    public static NpcTemplate[]         buffDefs;
    public static SkillTemplate[]        itemIcons;
    public static ShopTemplate[]     effectTypes;
    private static int                   timeSegment;
    private static boolean               flyFlag;

    private static  ItemDef[]              itemDefs;
    public static  PetTemplate[]                 monsterDefs;

    private static MarkupTag    bodyStyle;

    private void paintLayer( javax.microedition.a.c g, int layerOffset )
    {
        for ( int i = 0; i < effects2.size(); i++ )
        {
            Particle e = (Particle) effects2.elementAt( i );
            e.render( g, 0, layerOffset );
        }
    }

    private void setFollowMode( boolean mode )
    {
        flyFlag = mode;
        if ( mode )
        {
            // Index 0 is skipped. Every later entry in actors must be a Player, or the cast
            // throws.
            for ( int i = 1; i < actors.size(); i++ )
            {
                Player p = (Player) actors.elementAt( i );
                p.x = player.x;
                p.y = player.y;
            }
            resetMembers( true );
        }
        else
        {
            resetMembers( false );
        }
    }

    public static boolean tryMoveUnit( Actor b )
    {
        // The unit's current speed is tested as the move offset.
        return canMove( b, b.speedX, b.speedY );
    }

    // Rows are separated by ';' and values by ','; the result is indexed [column][row].
    private static short[][] parseShortGrid( String str )
    {
        String[] mStrs = BitmapFont.split( str, ';' );
        String[] rStrs = BitmapFont.split( mStrs[0], ',' );
        // The column count comes from the first row only. A later row may have fewer values but
        // not more. For example, "1,2;3,4;5,6" gives shorts[2][3], and shorts[1][2] is 6.
        short[][] shorts = new short[rStrs.length][mStrs.length];
        for ( int i = 0; i < mStrs.length; i++ )
        {
            rStrs = BitmapFont.split( mStrs[i], ',' );
            for ( int j = 0; j < rStrs.length; j++ )
            {
                // Short.parseShort throws NumberFormatException for blank or non-numeric text and
                // for values outside -32768..32767.
                shorts[j][i] = Short.parseShort( rStrs[j] );
            }
        }
        return shorts;
    }

    private static void centerCamera( int x, int y )
    {

        // When the map fits on the screen, it is pinned to the left or top edge rather than
        // centred.
        if ( tileMap.pixelWidth <= screenWidth2 )
        {
            cameraX = 0;
        }
        else
        {
            // This centres on the point, then clamps so the view never leaves the map. For
            // example, with a 240-wide screen on a 600-wide map, x=50 gives -70, clamped to 0, and
            // x=580 gives 460, clamped to 360.
            cameraX = x - screenWidth2 / 2;
            if ( cameraX < 0 )
            {
                cameraX = 0;
            }
            else if ( cameraX > tileMap.pixelWidth - screenWidth2 )
            {
                cameraX = tileMap.pixelWidth - screenWidth2;
            }
        }


        if ( tileMap.pixelHeight <= screenHeight2 )
        {
            cameraY = 0;
        }
        else
        {
            cameraY = y - screenHeight2 / 2;
            if ( cameraY < 0 )
            {
                cameraY = 0;
            }
            else if ( cameraY > tileMap.pixelHeight - screenHeight2 )
            {
                cameraY = tileMap.pixelHeight - screenHeight2;
            }
        }
    }

    private void setDirectionFrame( int id, int direction, int frame )
    {
        // The direction is split into a group and a slot of four; for example, direction 6 becomes
        // (1, 2).
        setStateWithTimer( id, (byte) ( direction / 4 ), (byte) ( direction % 4 ), frame );
    }

    private void setSpriteMotion( int id, int x, int y, int speed )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            npc.moveTargetX = x;
            npc.moveTargetY = y;
            npc.moveDuration = speed;
            npc.moveTick = 0;
            npc.moveMode = 1;
            npc.subState = 3;
        }
    }

    private void showItemGain( int id, int amount, boolean autoDialog )
    {
        ShopTemplate i = findShopTemplate( id, amount );
        if ( autoDialog && i != null )
        {
            if ( amount < 0 )
            {
                // The count is negated so the dialog always shows a positive number.
                showDialog( lossMessagePrefix + GameMenuScreen.menuLabels[i.tabIndex] + i.shopName + " \u00d7 " + (-amount) + "</c>", (byte) 0, (byte) 0 );
            }
            else
            {
                showDialog( addedPrefix + GameMenuScreen.menuLabels[i.tabIndex] + i.shopName + " \u00d7 " + amount + "</c>", (byte) 0, (byte) 0 );
            }
            // The script is paused only when a dialog was actually shown.
            pauseScript();
        }
    }

    private void setSpriteHidden( int id, boolean shadow )
    {
        Actor npc = findNpc( id );
        // focusSprite is called even when no NPC with this id exists.
        focusSprite( npc, shadow );
    }

    private void resetMembers( boolean bool )
    {

        for ( int i = 1; i < actors.size(); i++ )
        {
            Player p = (Player) actors.elementAt( i );
            p.visible = !bool;
            p.reservedG = 0;
            p.setState( (byte) 0 );
            // The pending queue is cleared only when at least one member exists beyond index 0.
            pendingActions.removeAllElements();
            p.x = player.x;
            // Member i is placed i units above the player, so no two members share a y.
            p.y = player.y - i;
        }
        if ( target != null )
        {
            // The target's visibility is always the opposite of bool.
            target.visible = bool == false ? true : false;
        }
    }

    private static short[] parseShortArray( String str )
    {
        String[] sStrs = BitmapFont.split( str, ',' );
        short[] shorts = new short[sStrs.length];
        for ( int i = 0; i < sStrs.length; i++ )
        {
            shorts[i] = Short.parseShort( sStrs[i] );
        }
        return shorts;
    }

    public static ItemDef findItemDef( int id )
    {
        // This is a linear search. With duplicate ids the first match wins, and null means no
        // match.
        for ( int i = 0; i < itemDefs.length; i++ )
        {
            if ( itemDefs[i].id == id )
            {
                return itemDefs[i];
            }
        }
        return null;
    }

    private void setOverlay( int mode, int opacity )
    {
        overlayMode = mode;
        // Only opacities from 1 to 99 are scaled to 0..255; for example, 50 gives 50*255/100 =
        // 127. Zero, 100, negatives and larger values all give fully opaque 255.
        overlayAlpha2 = ( opacity > 0 && opacity < 100 ) ? ( ( opacity * 255 ) / 100 ) : 255;
    }

    private void openDetailPanel( int id, int detId, int page )
    {
        String[] fileName = { "shenqi", "y" };
        currentDialog = loadBundle( cfgExt, "shenqi", fileName );
        subtitleImage = animator.getImage( "/biao" + resSuffix );

        javax.microedition.a.g[] im2 = new javax.microedition.a.g[1];
        im2[0] = animator.getImage( "/biaoti" + resSuffix );
        badge = SpriteSet.loadFromBytes( animator.getData( "/biaoti.a2" ), im2 );

        dialogStep = page;
        animTick = 0;
        // page must be a valid index into the loaded frames.
        dialogIndex = currentDialog.frames[page].index;

        int offheight = KeyState.fontSmall.getHeight() + 2;

        ItemTemplate i = findItemAt( id, detId );
        ItemEntry ie = new ItemEntry( i, 1 );

        colorIndex = i.cdType;
        itemName = i.name;

        dialogPanel2 = new Reel( GameMenuScreen.menuLabels[colorIndex] + "\uff08"
                + "\u7b49\u7ea7" + ie.item.hpValue + "\uff09</c>\n" + ie.describeBonuses(), 128, KeyState.fontSmall, textStyle, (byte) 1 );

        dialogPanel2.setup( 59, offheight, 1 );
        // This keeps the state to return to. It is skipped when the panel is already open, so
        // reopening cannot record 0x25 as its own return state.
        if ( gameState != 0x25 )
        {
            afterDialogState = gameState;
        }
        gameState = 0x25;
        pauseScript();
    }

    private void setSpriteTarget( int id, int x1, int y1, int duration )
    {
        Actor a = findNpc( id );
        if ( a != null )
        {
            a.moveStartX = a.x;
            a.moveStartY = a.y;
            a.moveEndX = x1;
            a.moveEndY = y1;
            a.moveDuration = duration;
            a.moveTick = 0;
            // moveMode 0 also records the start point, so the motion can run from there to the end
            // point over the duration. setSpriteMotion sets moveMode 1 and stores only the target.
            a.moveMode = 0;
            a.subState = 3;
        }
    }

    private void showItemLoss( int id, int amount, boolean autoDialog )
    {
        ItemTemplate i = findItemAt( id, amount );
        if ( autoDialog && i != null )
        {
            if ( amount < 0 )
            {
                showDialog( lossMessagePrefix + GameMenuScreen.menuLabels[i.cdType] + i.name + "  \u00d7 " + (-amount) + "</c>", (byte) 0, (byte) 0 );
            }
            else
            {
                showDialog( addedPrefix + GameMenuScreen.menuLabels[i.cdType] + i.name + "  \u00d7 " + amount + "</c>", (byte) 0, (byte) 0 );
            }
            pauseScript();
        }
    }

    private void setSpriteVisible( int id, boolean shadow )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            npc.visible = shadow;
        }
    }

    private void paintMid( javax.microedition.a.c g )
    {
        for ( int i = 0; i < effects2.size(); i++ )
        {
            Particle e = (Particle) effects2.elementAt( i );
            e.render( g, cameraX, cameraY );
        }
    }

    private void setFightMode( boolean mode )
    {
        confirmed = mode;
        saveGameSet();
        // The setting is saved before the state changes. previousState is set first so that state
        // 0x5 has it available.
        previousState = 0x1f;
        gameState = 0x5;
        resumeScript();
    }

    private static byte[] parseByteArray( String str )
    {
        String[] bStrs = BitmapFont.split( str, ',' );
        byte[] bytes = new byte[bStrs.length];
        for ( int i = 0; i < bStrs.length; i++ )
        {
            // Byte.parseByte accepts only -128..127 and throws NumberFormatException otherwise.
            bytes[i] = Byte.parseByte( bStrs[i] );
        }
        return bytes;
    }

    // Returns 7 for the bottom-right soft key area, 6 for the bottom-left one, -10000 otherwise.
    private static int hitTestButton( int x, int y )
    {
        if ( layoutMode == 0 )
        {
            // With layoutMode 0 the hit areas are 80x50 in the bottom corners. Any other
            // layoutMode uses 100x80 boxes whose bottom edge is moved by layoutMode.
            if ( inRect( x, y, screenWidth2 - 80, screenHeight2 - 50, 80, 50 ) )
            {
                return 7;
            }
            if ( inRect( x, y, 0, screenHeight2 - 50, 80, 50 ) )
            {
                return 6;
            }
            return -10000;
        }
        else
        {
            if ( inRect( x, y, screenWidth2 - 100, screenHeight2 + layoutMode - 80, 100, 80 ) )
            {
                return 7;
            }
            if ( inRect( x, y, 0, screenHeight2 + layoutMode - 80, 100, 80 ) )
            {
                return 6;
            }
            return -10000;
        }
    }

    public static SkillTemplate findSkillDef( int id )
    {
        // This is a linear search. The first matching skillId wins; null if none matches.
        for ( int i = 0; i < itemIcons.length; i++ )
        {
            if ( itemIcons[i].skillId == id )
            {
                return itemIcons[i];
            }
        }
        return null;
    }

    private void addSkillToUnit( int unit, int decl, boolean autoDialog )
    {
        Player r = findEntityById( unit );
        if ( r != null )
        {
            SkillTemplate st = findSkillDef( decl );

            // The skill is added only if the definition was found.
            if ( st != null )
            {
                r.insertSkill( st );
            }
            if ( autoDialog == true )
            {
                showDialog( r.playerConfig.name + learnSkillPrefix + st.skillName, (byte) 0, (byte) 0 );
                pauseScript();
            }
        }
    }

    private void activateSprite( int id, boolean mode )
    {
        Actor npc = findNpc( id );
        if ( npc != null )
        {
            // The sprite is always made active and visible. Its queued actions are released only
            // when mode is false.
            npc.active = true;
            npc.visible = true;
            if ( mode == false )
            {
                // Queued actions are kept when mode is true.
                npc.releaseActions();
            }
        }
    }

    private static void loadMonsterDefs( String path )
    {
        InputStream is = null;
        DataInputStream ls = null;
        try
        {
            is = SpriteSet.openAsset( path );
            ls = new DataInputStream( is );
            int size = ls.readInt();
            buffSlots = new QuestTemplate[size];
            for ( int i = 0; i < size; i++ )
            {
                buffSlots[i] = new QuestTemplate();
                buffSlots[i].questId = ls.readShort();
                buffSlots[i].questName = ls.readUTF();
                buffSlots[i].questDesc = ls.readUTF();
                buffSlots[i].questSteps = BitmapFont.split( ls.readUTF(), ';' );
                buffSlots[i].questType = ls.readByte();
                buffSlots[i].questFlag = ls.readByte();
            }
        }
        catch ( Exception e )
        {
            GfxUtil.printError( e );
        }
        finally
        {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close be attempted.
            try
            {
                if ( ls != null )
                {
                    ls.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
            try
            {
                if ( is != null )
                {
                    is.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
        }
    }

    private void paintDialog( javax.microedition.a.c g )
    {
        renderFrame( g );
        KeyState.drawView( g );

        int width = dialogPanel4.getItemWidth();
        int height = dialogPanel4.getHeight();
        int frameX = ( screenWidth2 - width ) >> 1;
        // The frame sits 60 above the vertical centre and reaches 20 past the list on each side.
        // The list drawn below sits 50 above centre, so the frame shows 10 pixels above and below
        // it. For example, on a 240x320 screen with a 200x100 list, the frame is at (0, 50) with
        // size 240x120.
        int frameY = ( ( screenHeight2 - height ) >> 1 ) - 10 - 50;
        int frameWidth = width + 40;
        int frameHeight = height + 20;
        drawPanel( g, frameX - 20, frameY, frameWidth, frameHeight, true );

        drawBar( g, dialogPanel4, ( screenWidth2 - dialogPanel4.getItemWidth() ) / 2, ( screenHeight2 - dialogPanel4.getHeight() ) / 2 - 50 );
    }

    public static boolean checkPlatformFlag()
    {
        // Because of short-circuiting, when key 4 is consumed key 16 is left untouched for this
        // call.
        return KeyState.consumeKey( 4 ) || KeyState.consumeKey( 16 );
    }

    public static ShopTemplate findPropDef( int id )
    {
        // This is a linear search. The first matching shopItemId wins; null if none matches.
        for ( int i = 0; i < effectTypes.length; i++ )
        {
            if ( effectTypes[i].shopItemId == id )
            {
                return effectTypes[i];
            }
        }

        return null;
    }

    private static void assignSkill( int unitId, int title )
    {
        Player player = findEntityById( unitId );
        if ( player != null )
        {
            ItemTemplate entry = findItem( title );
            player.removeItem( entry );
        }
    }

    private void removeSkillFromUnit( int unit, int decl, boolean autoDialog )
    {
        Player r = findEntityById( unit );
        if ( r != null )
        {
            SkillTemplate st = findSkillDef( decl );

            // The skill is removed only if the definition was found.
            if ( st != null )
            {
                r.removeSkill( st );
            }

            if ( autoDialog )
            {
                showDialog( r.playerConfig.name + forgetSkillPrefix + st.skillName, (byte) 0, (byte) 0 );
                pauseScript();
            }
        }

    }

    private void openTask( int taskId, boolean gotoScript )
    {
        MonsterTemplate t = findEntry( taskId );
        if ( t == null )
        {
            System.out.println( "No Such Task: " + taskId );
        }
        else
        {
            bufferPanel = new Reel( t.monsterName + "\n" + t.monsterDesc, screenWidth2 - 50, KeyState.fontSmall,
                    bodyStyle, (byte) 1 );
            bufferPanel.setup( 100, KeyState.fontSmall.getHeight(), 2 );
            // Each choice row is the small font height plus 5.
            int width = KeyState.fontSmall.getHeight() + 5;

            String[] strs = taskChoices;
            // With gotoScript, only the first choice is offered, so the task cannot be declined.
            if ( gotoScript )
            {
                strs = new String[1];
                strs[0] = taskChoices[0];
            }

            animB = new PagedList( strs, 120, width, strs.length, KeyState.fontSmall );

            currentTask = t;
            gameState = 0x0c;
        }
        // The script pauses whether or not the task was found.
        pauseScript();
    }

    private static void loadItemDefs( String path )
    {
        InputStream is = null;
        DataInputStream ls = null;
        try
        {
            is = SpriteSet.openAsset( path );
            // The fields below are read in file order. Adding, removing or reordering a read
            // shifts every later field and record.
            ls = new DataInputStream( is );
            int size = ls.readInt();
            itemDefs = new ItemDef[size];
            for ( int i = 0; i < size; i++ )
            {
                itemDefs[i] = new ItemDef();
                itemDefs[i].id = ls.readShort();
                itemDefs[i].name = ls.readUTF();
                itemDefs[i].kind = ls.readUTF();
                itemDefs[i].entries = BitmapFont.split( ls.readUTF(), ';' );
                itemDefs[i].price = ls.readInt();
                itemDefs[i].statA = ls.readShort();
                itemDefs[i].statB = ls.readShort();
                itemDefs[i].statC = ls.readShort();
                itemDefs[i].level = ls.readByte();
                itemDefs[i].statD = ls.readShort();
                itemDefs[i].slot = ls.readByte();
                itemDefs[i].useType = ls.readByte();
                itemDefs[i].useLimit = ls.readByte();
                itemDefs[i].bindType = ls.readByte();
                itemDefs[i].sellType = ls.readByte();
                itemDefs[i].sceneType = ls.readByte();
                itemDefs[i].buffType = ls.readByte();
                itemDefs[i].debuffType = ls.readByte();
                itemDefs[i].cdType = ls.readByte();
                itemDefs[i].dropType = ls.readByte();

                // Each entry is "id,count|a0,b0,a1,b1,..."; the pairs after '|' fill the two grids.
                String[] stickTexts = BitmapFont.split( ls.readUTF(), ';' );
                itemDefs[i].ids = new byte[stickTexts.length];
                itemDefs[i].counts = new byte[stickTexts.length];
                byte[][] stickers = new byte[stickTexts.length][];

                for ( int j = 0; j < stickTexts.length; j++ )
                {
                    String[] midStrs = BitmapFont.split( stickTexts[j], '|' );
                    // The same text is parsed twice: the first value is the id and the second is
                    // the count.
                    itemDefs[i].ids[j] = parseByteArray( midStrs[0] )[0];
                    itemDefs[i].counts[j] = parseByteArray( midStrs[0] )[1];
                    stickers[j] = parseByteArray( midStrs[1] );
                }
                // The grid width is taken from the first entry, so every entry needs at least
                // twice that many values after '|'. For example, "3,2|1,5,2,6" gives id 3, count
                // 2, gridIds {1,2} and gridCounts {5,6}.
                int cnt = stickers[0].length / 2;
                itemDefs[i].gridIds = new byte[stickTexts.length][cnt];
                itemDefs[i].gridCounts = new byte[stickTexts.length][cnt];
                for ( int k = 0; k < itemDefs[i].gridIds.length; k++ )
                {
                    for ( int a = 0; a < itemDefs[i].gridIds[k].length; a++ )
                    {
                        itemDefs[i].gridIds[k][a] = stickers[k][a * 2];
                        itemDefs[i].gridCounts[k][a] = stickers[k][a * 2 + 1];
                    }
                }
                itemDefs[i].icon = ls.readByte();
                // Any non-zero byte counts as true.
                if ( ls.readByte() == 0 )
                {
                    itemDefs[i].flag = false;
                }
                else
                {
                    itemDefs[i].flag = true;
                }
            }
        }
        catch ( Exception e )
        {
            GfxUtil.printError( e );
        }
        finally
        {
            try
            {
                if ( ls != null )
                {
                    ls.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
            try
            {
                if ( is != null )
                {
                    is.close();
                }
            }
            catch ( Exception e )
            {
                GfxUtil.printError( e );
            }
        }
    }
}
