/*
 * Round-trips NRDictionary, NRArrayList and NRSetDictionary through plist files in a JUnit
 * temporary folder and compares them with equals. The file helper puts every file under a plist/
 * subfolder that does not exist yet, so the first write has to create it. Other tests read
 * hand-written boolean elements, and reload a dictionary and an array with refresh after another
 * instance has rewritten the same file. A last test checks that a set dictionary keeps nested set
 * dictionaries and its linked file path.
 */
package com.telnozo.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * plist 文件: 写出后读回, 刷新
 */
@RunWith(RobolectricTestRunner.class)
public class PlistTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String file(String name) {
		return new File(tmp.getRoot(), "plist/" + name).getPath();
	}

	@Test
	public void nestedDictionaryAndArrayReadBackWhole() {
		NRDictionary inner = new NRDictionary();
		inner.put("flag", false);
		// The value holds <, & and > plus CR LF, so the round trip tests escaping and line
		// endings.
		inner.put("text", "<鱼香 & 肉丝>\r\n");
		// The list mixes an int, a float, a boolean, a string, a nested dictionary and an empty
		// list, so every element kind is written and read.
		NRArrayList list = new NRArrayList();
		list.add(1);
		list.add(2.5f);
		list.add(true);
		list.add("");
		list.add(inner);
		list.add(new NRArrayList());
		NRDictionary dict = new NRDictionary();
		dict.put("name", "菜谱");
		dict.put("count", 7);
		dict.put("inner", inner);
		dict.put("list", list);
		dict.setVersion(2.5f);
		// 上级目录 plist/ 不存在, 写出时新建
		dict.writeToFile(file("dict.xml"));

		NRDictionary read = NRDictionary.dictionaryWithFile(file("dict.xml"));
		assertEquals(dict, read);
		// The version must come back exactly, with a delta of 0.
		assertEquals(2.5f, read.getVersion(), 0f);

		list.setVersion(3f);
		list.writeToFile(file("list.xml"));
		NRArrayList readList = NRArrayList.arrayListWithFile(file("list.xml"));
		assertEquals(list, readList);
		assertEquals(3f, readList.getVersion(), 0f);
	}

	// 苹果的 plist 把布尔值写成 <true/> 和 <false/>
	@Test
	public void trueAndFalseElementsReadInArrayAndDictionary() throws Exception {
		try (FileWriter out = new FileWriter(tmp.newFile("bool.plist"))) {
			// The file is written by hand so the reader meets <true/> and <false/> elements rather
			// than the library's own output.
			out.write("<plist version=\"1.0\"><array><true/><dict><key>k</key><false/></dict><false/></array></plist>");
		}
		NRDictionary dict = new NRDictionary();
		dict.put("k", false);
		// Expected: true, a dictionary mapping k to false, then false.
		assertEquals(Arrays.asList(true, dict, false), NRArrayList.arrayListWithFile(new File(tmp.getRoot(), "bool.plist").getPath()));
	}

	@Test
	public void refreshReloadsChangedFile() {
		NRDictionary dict = new NRDictionary();
		dict.put("a", 1);
		dict.writeToFile(file("d.xml"));
		// other is read from the same file; writeToFile() without a path writes back to that
		// linked file, and dict.refresh then rereads it.
		NRDictionary other = NRDictionary.dictionaryWithFile(file("d.xml"));
		other.put("a", 2);
		other.put("b", "新");
		other.writeToFile();
		dict.refresh();
		assertEquals(other, dict);

		NRArrayList arr = new NRArrayList();
		arr.add("x");
		arr.writeToFile(file("a.xml"));
		NRArrayList otherArr = NRArrayList.arrayListWithFile(file("a.xml"));
		otherArr.add(3);
		otherArr.writeToFile();
		arr.refresh();
		assertEquals(otherArr, arr);
	}

	@Test
	public void setDictionaryReadBack() {
		NRSetDictionary inner = new NRSetDictionary();
		inner.put("n", 1);
		NRSetDictionary set = new NRSetDictionary();
		set.put("s", "v");
		set.put("inner", inner);
		set.writeToFile(file("set.xml"));

		NRSetDictionary read = NRSetDictionary.dictionaryWithFile(file("set.xml"));
		assertEquals(set, read);
		assertTrue(read.get("inner") instanceof NRSetDictionary);
		// A dictionary read from a file remembers that path as its linked file.
		assertEquals(file("set.xml"), read.getLinkedFile());
	}
}
