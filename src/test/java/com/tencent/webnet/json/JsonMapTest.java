package com.tencent.webnet.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonMapTest {

	@Test
	public void nestedListIsWrittenWithEscapes() {
		JsonList list = new JsonList();
		list.add("say \"hi\"\n");
		list.add("a/b\\c\u0001");
		list.add(Double.NaN);
		list.add(null);
		list.add(new JsonList());
		JsonMap map = new JsonMap();
		map.put("k\t", list);
		assertEquals("{\"k\\t\":[\"say \\\"hi\\\"\\n\",\"a\\/b\\\\c\\u0001\",null,null,[]]}", map.toJson());
	}
}
