/*
 * Round-trip tests for the struct classes. Each struct is written with JceOutputStream, its bytes
 * are read into a new instance with JceInputStream, and the two are compared with equals, so every
 * struct's equals must cover all of its fields. The cases cover strings, ints, shorts, byte
 * arrays, maps, nested struct lists, absent optional fields, a nested field the reader does not
 * know, a missing required field, and display's indented text.
 */
package com.qq.WapGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class JceStructTest {

	/**
	 * The writer and the reader may be different struct types, which is how the tests feed a
	 * reader fields it does not expect or lacks.
	 */
	private static <T extends JceStruct> T decode(JceStruct written, T into) {
		JceOutputStream out = new JceOutputStream();
		written.writeTo(out);
		into.readFrom(new JceInputStream(out.toByteArray()));
		return into;
	}

	private static GameFullReport report(Object... achievements) {
		GameFullReport report = new GameFullReport();
		report.setUin("10001");
		report.setCpId(7);
		report.setGameId(-42);
		report.setVersion("1.0");
		report.setGameKey("キー");
		// Raw lists let report() put any struct type into achVector, as the unknown-field case
		// does with ScoreRecord; the second ScoreRecord keeps its default values.
		report.setScoreVector(new ArrayList(Arrays.asList(new ScoreRecord((short) -3, 1200, 99), new ScoreRecord())));
		report.setAchVector(new ArrayList(Arrays.asList(achievements)));
		report.setPrivateData("");
		return report;
	}

	@Test
	public void everyKindOfFieldReadsBackAsWritten() {
		// Strings, ints, a list of structs holding shorts, an empty list of structs.
		GameFullReport report = report();
		// First with an empty achievement list, then with one AchTime, so both the empty and the
		// non-empty list paths are read back.
		assertEquals(report, decode(report, new GameFullReport()));
		report = report(new AchTime((short) 5, 77));
		assertEquals(report, decode(report, new GameFullReport()));

		ImageUploadRequest upload = new ImageUploadRequest();
		// Covers zero and both ends of the signed byte range, -128 and 127, plus -1.
		upload.setImgData(new byte[] {0, -1, 127, -128});
		upload.setMsg("pic");
		assertEquals(upload, decode(upload, new ImageUploadRequest()));

		BatchResult batch = new BatchResult();
		batch.iValues = new java.util.HashMap();
		batch.iValues.put("gold", 300);
		batch.iValues.put("level", -1);
		batch.status = 2;
		assertEquals(batch, decode(batch, new BatchResult()));
	}

	@Test
	public void absentFieldsGiveNullOrFailWhenRequired() {
		// A null optional string, list and struct are left out and read back as null.
		GameInitResponse init = new GameInitResponse();
		init.welcomeMsg = null;
		init.status = 3;
		assertEquals(init, decode(init, new GameInitResponse()));
		GameFullReport report = report();
		report.setAchVector(null);
		assertEquals(report, decode(report, new GameFullReport()));

		// A nested struct with a field the reader does not know: ScoreRecord's third field is skipped.
		assertEquals(report(new AchTime((short) 5, 77)), decode(report(new ScoreRecord((short) 5, 77, 1700000000)), new GameFullReport()));

		GameStatus status = new GameStatus();
		status.status = 1;
		// The GameStatus bytes lack the tag that ValueResponse requires, so readFrom throws rather
		// than leaving a default, and the message names the tag.
		IllegalStateException missing = assertThrows(IllegalStateException.class, () -> decode(status, new ValueResponse()));
		assertEquals("required field missing: tag 1", missing.getMessage());
	}

	@Test
	public void displayIndentsANestedStructBetweenBraces() {
		LocationInfo gps = new LocationInfo();
		gps.setPosX("116.39");
		gps.setMcc((short) 460);
		gps.setCellId((short) 9001);
		gps.setWifiMac("00:11:22:33:44:55");
		GameAuthWithGps auth = new GameAuthWithGps();
		auth.setUin("10001");
		auth.setGameId(42);
		auth.setGpsInfo(gps);

		StringBuilder text = new StringBuilder();
		// display writes one "name: value" line per field, one tab deeper per nesting level, with
		// the nested struct between braces; fields never set print their defaults, such as cpId 0
		// and iMNC 0.
		decode(auth, new GameAuthWithGps()).display(text, 0);
		assertEquals("uin: 10001\ncpId: 0\ngameId: 42\nversion: \ngameKey: \ngpsInfo: {\n"
				+ "\tiX: 116.39\n\tiY: \n\tiMCC: 460\n\tiMNC: 0\n\tiLAC: 0\n\tiCellId: 9001\n\tclientIp: \n\twifiMac: 00:11:22:33:44:55\n"
				+ "}\n", text.toString());
	}
}
