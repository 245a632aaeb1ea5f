/*
 * State of the stand-in backend (see BackendServer): the records of stubs/standin/seed.json, loaded
 * into memory and changed by the calls. Offsets in the seed become times at load.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.branobex.entity.DoctorAttachment;
import com.branobex.entity.DoctorResume;
import com.branobex.entity.WDAdvertisement;
import com.branobex.vo.Advertisement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class State {
	static final String DIR = "stubs/standin/";
	static final long MIN = 60000L, SLOT = 20 * MIN;

	static class Doctor {
		public String userId, phone, password, docId, realname, hospitalName, departName, jobtitleName, location,
				headPortrait, specialty, qrcode, inviteId, auditpic, version, phoneType;
		/** 0 under review, 1 rejected, 2 approved; a doctor without realname has sent no profile yet. */
		public int checkStatus;
		public DoctorResume resume;
		public List<DoctorAttachment> attachments = new ArrayList<DoctorAttachment>();
		public List<Day> schedules = new ArrayList<Day>();
		/** days (offsets) on which the doctor's page was viewed */
		public List<Integer> scans = new ArrayList<Integer>();
		/** date (yyyy-MM-dd) -> chosen slots ("09a") */
		Map<String, TreeSet<String>> slots = new HashMap<String, TreeSet<String>>();
	}

	static class Day {
		public int day;
		public List<String> slots;
	}

	static class Patient {
		public String id, realname, age, address;
		public boolean gender;
		public int relation, updatedMin;
		public List<Record> records = new ArrayList<Record>();
	}

	static class Record {
		public String id, content;
		public int createdDay;
		public List<Att> attachments = new ArrayList<Att>();
		Date created;
	}

	static class Att {
		public int type;
		public String pathUrl;
	}

	static class Booking {
		public String orderId, doctor, patient, at, serveTime, room, videoMethod, userVideo;
		public Integer min, day;
		/** 1 booked (paid), 2 unpaid */
		public int isReserve;
		public double price;
		public boolean settled;
		/** A min booking that may start after midnight (no "today" cap). */
		public boolean overnight;
		long start;
	}

	static class WelcomeAd {
		public int fromDay, toDay;
		public String image;
	}

	public double taxRate;
	public WelcomeAd welcomeAd;
	public Map<String, String> config;
	public List<Doctor> doctors;
	public List<Patient> patients;
	public List<Booking> bookings;
	public List<Advertisement> ads;
	public List<WDAdvertisement> about;

	long base;
	final Map<String, String> verifyCodes = new HashMap<String, String>();
	final List<Map<String, String>> videoLogs = new ArrayList<Map<String, String>>();

	/** Loads the seed, with its offsets counted from now. */
	static State load(long now) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8);
		State s = JSON.parseObject(text, State.class);
		s.base = now;
		for (Doctor d : s.doctors) {
			for (Day day : d.schedules)
				d.slots.put(date(s.at(day.day, "00:00")), new TreeSet<String>(day.slots));
		}
		for (Patient p : s.patients)
			for (Record r : p.records)
				r.created = new Date(s.at(r.createdDay, "08:30"));
		// min bookings start at their slot, but no later than the day's last one, so that "today" holds near midnight
		for (Booking b : s.bookings)
			b.start = b.min == null ? s.at(b.day, b.at)
					: b.overnight ? slotStart(now + b.min * MIN) : Math.min(slotStart(now + b.min * MIN), s.at(0, "23:40"));
		return s;
	}

	/** The time "HH:mm" on the day that lies offset days from the base. */
	long at(int dayOffset, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(base);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long slotStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 20 * 20);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** The 20-minute slot a time falls in, as "09a" (a :00, b :20, c :40). */
	static String slot(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return String.format("%02d%c", c.get(Calendar.HOUR_OF_DAY), (char) ('a' + c.get(Calendar.MINUTE) / 20));
	}

	Doctor doctor(String userId) {
		for (Doctor d : doctors)
			if (d.userId.equals(userId))
				return d;
		return null;
	}

	Doctor doctorByDocId(String docId) {
		for (Doctor d : doctors)
			if (d.docId.equals(docId))
				return d;
		return null;
	}

	Doctor doctorByPhone(String phone) {
		for (Doctor d : doctors)
			if (d.phone.equals(phone))
				return d;
		return null;
	}

	Patient patient(String id) {
		for (Patient p : patients)
			if (p.id.equals(id))
				return p;
		return null;
	}

	Booking booking(String orderId) {
		for (Booking b : bookings)
			if (b.orderId.equals(orderId))
				return b;
		return null;
	}
}
