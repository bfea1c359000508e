/*
 * Holds the app's shared state in one Application object that screens reach through getInstance,
 * and saves each piece as a small text file in the files folder. onCreate records the instance and
 * then restores the currency type and the favorites. reloadData parses a rate feed into fields and
 * a list of BankInfo, and it saves the raw text only when parsing finishes, so getRecentSavedXML
 * can return it later. All file reads go through readFile, which hands the stream to
 * XMLfunctions.getLocalXML, and all writes go through writeFile as UTF-8. The error flag, the
 * update time and the submit flag live only in memory.
 */
package com.solnonex.money2mexico;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solnonex.money2mexico.utils.BankInfo;
import com.solnonex.money2mexico.utils.XMLfunctions;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Holds the app-wide state: the stored currency, the launch counter, the favorites, and the
 * values of the last loaded rate feed. Each of these is kept in its own file in the app's files
 * folder.
 */
public class PesoApp extends Application {

	private static final String MODE_FILE = "app_mode";
	private static final String UPGRADE_FILE = "upgrade_count";
	private static final String FAVS_FILE = "favorites";
	private static final String FEED_FILE = "recent_feed.xml";
	private static final String INSTALLATION_FILE = "installation_id";
	/**
	 * The code at index currencyType - 1 is used: type 1 gives AUD, 3 gives EUR and 6 gives USD.
	 * That is why the default type of 6 and the fallback in getCurrencyStr agree.
	 */
	private static final String[] CURRENCIES = {"AUD", "CAD", "EUR", "GBP", "SGD", "USD", "AED", "HKD"};

	/**
	 * Stays null until onCreate runs, so getInstance gives null before then.
	 */
	private static PesoApp instance;

	/**
	 * Stays 6 (USD) when the mode file is missing or its text is not a number, because onCreate
	 * swallows the failure of readAppModeFile.
	 */
	private int currencyType = 6;
	private boolean error;
	private Date lastUpdatedTime;
	private boolean submitButtonClicked;
	/**
	 * Replaced by the first line of the favorites file when that line parses.
	 */
	private int favAmount = 5000;
	/**
	 * Keeps the names in the order they were added. setFavBanksList appends to it, so callers
	 * clear it first if they want to replace it.
	 */
	private final ArrayList<String> favBanks = new ArrayList<String>();

	/**
	 * These feed fields start as "" but can become null after a reload, because attr returns null
	 * for a missing element or attribute.
	 */
	private String forexRate = "";
	private String deltaValue = "";
	private String deltaPercent = "";
	private int delta;
	private String currencySymbol = "$";
	private final ArrayList<BankInfo> banks = new ArrayList<BankInfo>();
	private String lvBankName, lvLink, lvTagString;
	private String fvBankName, fvLink, fvTagString;
	/**
	 * Stays -1 when the feed has no prompt element or no frequency attribute.
	 */
	private int frequency = -1;
	private String title, message, pkgName;
	/**
	 * Set to 1 only when the paid attribute is exactly "1"; any other value or a missing attribute
	 * gives 0.
	 */
	private int paidAppAvail;

	public static PesoApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any file is read, so getInstance works for anything that runs afterwards.
		instance = this;
		// A non-numeric mode file also ends up here, because parseInt throws before the assignment
		// and so leaves currencyType as it was.
		try {
			readAppModeFile();
		} catch (Exception e) {
			// No mode file before the first start: the default type stays.
		}
		// Handles its own errors, so a bad favorites file cannot stop the start.
		readFavsDataFromFile();
	}

	/**
	 * One id per installation: made on first use and kept in a file from then on.
	 */
	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION_FILE);
		try {
			// Only the first call writes a random UUID. Every later call reads back the same text.
			if (!file.exists()) {
				writeFile(file, UUID.randomUUID().toString());
			}
			return readFile(file);
		} catch (IOException e) {
			// Turns the checked IOException into an unchecked one, so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	private static String readFile(File file) throws IOException {
		// getLocalXML closes the stream in its finally block, so the stream opened here is not
		// left open.
		return XMLfunctions.getLocalXML(new FileInputStream(file));
	}

	private static void writeFile(File file, String text) throws IOException {
		// Opens without append, so the file's old contents are replaced, not added to.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	private File file(String name) {
		return new File(getFilesDir(), name);
	}

	// Mode file: the currency type

	public void readAppModeFile() throws IOException {
		// trim removes a trailing newline or spaces first. A NumberFormatException from bad text
		// is unchecked and goes to the caller.
		currencyType = Integer.parseInt(readFile(file(MODE_FILE)).trim());
	}

	public void writeAppModeFile() throws IOException {
		// Writes the type as decimal text; for example, type 3 is stored as "3" and read back as
		// EUR.
		writeFile(file(MODE_FILE), Integer.toString(currencyType));
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(int type) {
		currencyType = type;
	}

	public String getCurrencyStr() {
		// Any type outside 1..8, such as 0 or 9, gives "USD" instead of an index error.
		return currencyType >= 1 && currencyType <= CURRENCIES.length ? CURRENCIES[currencyType - 1] : "USD";
	}

	public String getCurrentURL() {
		// The currency code is the only variable part of the address, so changing currencyType
		// changes which feed is fetched.
		return "http://www.rates-app.example/apps/MXN/" + getCurrencyStr() + "/rates.xml";
	}

	public String getVersionString() {
		try {
			// Returns "" when the package cannot be found.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// Launch counter for the rate prompt

	public int getCurrUpgradeCount() {
		try {
			// A missing file or non-numeric text counts as 0.
			return Integer.parseInt(readFile(file(UPGRADE_FILE)).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void incrAndWriteUpgradeCount() {
		// This is a read, then a write. Two calls running at once could both write the same value.
		writeUpgradeCount(getCurrUpgradeCount() + 1);
	}

	public void resetAndWriteUpgradeCount() {
		writeUpgradeCount(0);
	}

	private void writeUpgradeCount(int count) {
		try {
			// A failed write is only printed, so the file keeps its old count.
			writeFile(file(UPGRADE_FILE), Integer.toString(count));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The rate feed

	/**
	 * Takes the values of a feed and keeps it as the most recent one.
	 */
	public void reloadData(String xml) {
		// One try block covers every step. If a step fails partway, the fields set before it are
		// already updated, the later ones and the bank list keep their old values, and the file is
		// not saved. For example, a non-numeric direction updates the rate value, change and
		// percent but nothing after them.
		try {
			// The string is turned back into UTF-8 bytes because the DOM parser reads from a byte
			// stream.
			Element feed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			// A missing rate element gives null here and null attributes below. parseInt(null) on
			// the direction then throws, which ends the reload.
			Element rate = child(feed, "rate");
			forexRate = attr(rate, "value");
			deltaValue = attr(rate, "change");
			deltaPercent = attr(rate, "percent");
			delta = Integer.parseInt(attr(rate, "direction"));
			currencySymbol = attr(rate, "symbol");

			Element lv = child(feed, "lv");
			lvBankName = attr(lv, "bank");
			lvLink = attr(lv, "link");
			lvTagString = attr(lv, "tag");
			Element fv = child(feed, "fv");
			fvBankName = attr(fv, "bank");
			fvLink = attr(fv, "link");
			fvTagString = attr(fv, "tag");

			Element prompt = child(feed, "prompt");
			String freq = attr(prompt, "frequency");
			// A prompt element without a frequency keeps the -1 meaning "no frequency".
			frequency = freq == null ? -1 : Integer.parseInt(freq);
			title = attr(prompt, "title");
			message = attr(prompt, "message");
			pkgName = attr(prompt, "package");
			paidAppAvail = "1".equals(attr(prompt, "paid")) ? 1 : 0;

			// The bank list is cleared only here, so a failure above leaves the previous banks in
			// place.
			banks.clear();
			// Finds bank elements at any depth below the root, in document order.
			NodeList bankNodes = feed.getElementsByTagName("bank");
			for (int i = 0; i < bankNodes.getLength(); i++) {
				Element bank = (Element) bankNodes.item(i);
				// getAttribute returns "" for a missing name, so a bank without a name gets an
				// empty one.
				BankInfo info = new BankInfo(bank.getAttribute("name"));
				NodeList slabs = bank.getElementsByTagName("slab");
				for (int j = 0; j < slabs.getLength(); j++) {
					Element slab = (Element) slabs.item(j);
					// The bounds must be integers or the whole reload stops. The rate stays as
					// text and is parsed only later, by getSlabRate.
					info.addSlab(Integer.parseInt(slab.getAttribute("lower")),
							Integer.parseInt(slab.getAttribute("upper")), slab.getAttribute("rate"));
				}
				banks.add(info);
			}
			// Saved only after every step above has succeeded, so the saved file always matches a
			// complete parse.
			writeFile(file(FEED_FILE), xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Element child(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		// Returns the first match at any depth, or null when there is none.
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static String attr(Element element, String name) {
		// Returns null for a missing element or a missing attribute. The DOM getAttribute would
		// return "" instead.
		return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The last feed that was loaded, or null when none was kept yet.
	 */
	public String getRecentSavedXML() {
		File feed = file(FEED_FILE);
		try {
			// Returns null both when no feed has been saved and when reading it fails.
			return feed.exists() ? readFile(feed) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public int getNumBanks() {
		return banks.size();
	}

	public BankInfo getBankInfo(int index) {
		// Indexes follow the order of the banks in the feed; an index out of range throws.
		return banks.get(index);
	}

	public String getForexRate() {
		return forexRate;
	}

	public String getDeltaValue() {
		return deltaValue;
	}

	public String getDeltaPercent() {
		return deltaPercent;
	}

	public int getDelta() {
		return delta;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getlvBankName() {
		return lvBankName;
	}

	public String getlvLink() {
		return lvLink;
	}

	public String getlvTagString() {
		return lvTagString;
	}

	public String getfvBankName() {
		return fvBankName;
	}

	public String getfvLink() {
		return fvLink;
	}

	public String getfvTagString() {
		return fvTagString;
	}

	public int getFrequency() {
		return frequency;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getPaidAppAvail() {
		return paidAppAvail;
	}

	// Fetch state

	public boolean getError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public Date getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public void setLastUpdatedTime(Date time) {
		lastUpdatedTime = time;
	}

	public boolean getSubmitButtonClicked() {
		return submitButtonClicked;
	}

	public void setSubmitButtonClicked(boolean clicked) {
		submitButtonClicked = clicked;
	}

	// Favorites: the amount and the banks, kept in one file, the amount on its first line

	public int getFavAmount() {
		return favAmount;
	}

	public void setFavAmount(int amount) {
		favAmount = amount;
	}

	public String[] getFavBanksList() {
		// Returns a new array, so changes to it do not reach the list.
		return favBanks.toArray(new String[0]);
	}

	public void clearFavBanksList() {
		favBanks.clear();
	}

	/**
	 * Takes the names up to the first null, as the edit screen leaves the rest of its array empty.
	 */
	public void setFavBanksList(String[] list) {
		// Appends names up to the first null; for example, {"Santander", "BBVA", "Banorte", null}
		// adds three names.
		for (int i = 0; i < list.length && list[i] != null; i++) {
			favBanks.add(list[i]);
		}
	}

	public int getNumFavBanks() {
		return favBanks.size();
	}

	public void writeFavsDataToFile() {
		// Writes the amount on the first line and then one bank per line, each line ending in a
		// newline. For example, 10000 with Santander and BBVA becomes "10000\nSantander\nBBVA\n".
		StringBuilder text = new StringBuilder().append(favAmount).append('\n');
		for (String bank : favBanks) {
			text.append(bank).append('\n');
		}
		try {
			writeFile(file(FAVS_FILE), text.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void readFavsDataFromFile() {
		File favs = file(FAVS_FILE);
		// With no file, the default amount and the current list are kept.
		if (!favs.exists()) {
			return;
		}
		try {
			// split drops trailing empty strings, so the last newline does not add an empty bank
			// name.
			String[] lines = readFile(favs).split("\n");
			// The amount is parsed before the list is cleared, so a bad first line leaves the old
			// favorites untouched.
			favAmount = Integer.parseInt(lines[0].trim());
			favBanks.clear();
			for (int i = 1; i < lines.length; i++) {
				favBanks.add(lines[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
