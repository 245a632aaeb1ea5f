/*
 * Stand-in for the app's backend (its servers can't be had here): a small HTTP server on 127.0.0.1,
 * ports 8080 and 8280, answering every call of the app (and the welcome ad image
 * and the update apk that the config names) from in-memory state seeded from stubs/standin/seed.json
 * (read relative to the working directory); the seed's pictures are served from stubs/standin/files/,
 * and what the Qiniu stand-in stored under key k as /qiniu/k.
 * Answers are UTF-8 JSON, dates as epoch millis. Tests call start() (idempotent) and reset(), and
 * fail(path) to have a call answer a server error.
 *
 * Seed facts (times count from the last start()/reset(); a booking is over 80 minutes after its start):
 *  doctors (password 123456 for all):
 *   13800000001 user 1001 / doctorInfo 2001 李明, approved (login ok, checkStatus 2)
 *   13800000002 user 1002 / 2002, under review (login code 131)
 *   13800000003 user 1003 / 2003, rejected (132)
 *   13800000004 user 1004 / 2004, registered without profile (140)
 *   13800000005 user 1005 / 2005 周敏 and 13800000006 user 1006 / 2006 吴军, approved, each with one
 *   booking: 5009 (3003) in ~60 minutes (even past midnight), 5010 (3002) in two days at 10:00
 *  patients 3001 王芳, 3002 陈刚, 3003 刘洋 (records 4001..4004, 4001 with two images)
 *  bookings of 1001 (all Zoom, room 8600001xx with xx the order's last two digits):
 *   5001 3001 due now (start floored to the 20-minute slot), 5002 3002 in ~110 minutes (both stay
 *   today: near midnight 5002 moves up to the last slot, 23:40),
 *   5003 3003 tomorrow 10:00 (10 min), 5004 3002 tomorrow 10:20 unpaid (isReserve 2),
 *   finished: 5005 (-3 days 09:00, 100) unsettled; 5006 (-3 days 09:20, 60),
 *   5007 (-40 days, 150), 5008 (-70 days, 100) settled. Service fee: 10% of the price.
 *  schedule of 1001: tomorrow 09a 09b 09c 10a 10b 15a, the day after 14a 14b.
 *  verify codes: getVerifyCode4App issues a random 6-digit code per phone and prints the "SMS" (phone
 *   and code) on standard output; register and password reset accept only that code.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branobex.entity.BaseVo;
import com.branobex.entity.BasicParam;
import com.branobex.entity.DoctorAttachment;
import com.branobex.entity.DoctorInfo;
import com.branobex.entity.DoctorResume;
import com.branobex.entity.DoctorSchedule;
import com.branobex.entity.MedicalAttachment;
import com.branobex.entity.MedicalRecord;
import com.branobex.entity.MedicalRecordInfo;
import com.branobex.entity.OrderT;
import com.branobex.entity.Patient;
import com.branobex.entity.UserVo;
import com.branobex.enums.VideoMethod;
import com.branobex.utils.Constants;
import com.branobex.utils.ErrorCode;
import com.branobex.vo.AdvertisementVo;
import com.branobex.vo.AppointmentTimeVo;
import com.branobex.vo.CalendarPointVo;
import com.branobex.vo.DoctorBillDetailVo;
import com.branobex.vo.DoctorBillSumVo;
import com.branobex.vo.DoctorBillVo;
import com.branobex.vo.DoctorInfoContentVo;
import com.branobex.vo.DoctorInfoPicturesAndVideoVo;
import com.branobex.vo.DoctorReservation;
import com.branobex.vo.DoctorReservationVo;
import com.branobex.vo.DoctorScaneVo;
import com.branobex.vo.MrHistoryVo;
import com.branobex.vo.PatientsInfoVo;
import com.branobex.vo.RequestQiniuInfoMsg;
import com.branobex.vo.ResultVo;
import com.branobex.vo.SelectTimerInTodayVo;
import com.branobex.vo.WDAdvertisementVo;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
	/** The codes of the answers on port 8280. */
	static final int OK = Constants.CODE_BASE2VO_OK, ERR = Constants.CODE_BASE2VO_ERR, PARAM_NULL = Constants.CODE_BASE2VO_PARAM_NULL;
	static final long MIN = State.MIN, SLOT = State.SLOT, OVER_AFTER = 80 * MIN, EARLY_ENTRY = 5 * MIN;

	/** The request: its parameters (query and form body) and the host it was sent to. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		String host;

		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** "port/path" -> handler; one per call of the app. */
	static final Map<String, Handler> PATHS = new LinkedHashMap<String, Handler>();
	private static final String RUNNING = "standin.BackendServer.reset", FAILING = "standin.BackendServer.failing";
	private static HttpServer[] servers;
	private static State st;
	private static final Random RANDOM = new Random();

	static {
		String u = "8080/service/mobile/user/", m = "8080/warmdoctor/mobile/", a = "8280/warmdoc/app/";
		PATHS.put(u + "checkPhoneIsIn4App", BackendServer::checkPhone);
		PATHS.put(u + "getVerifyCode4App", BackendServer::verifyCode);
		PATHS.put(u + "userRegister4App", BackendServer::register);
		PATHS.put(u + "updateUserPassword", BackendServer::updatePassword);
		PATHS.put(m + "user/userlogin4App", BackendServer::login);
		PATHS.put(m + "user/perfectUserDoctorInfo2", BackendServer::perfectInfo);
		PATHS.put(m + "qiniu/getQiniuPublicUploadToken", BackendServer::uploadToken);
		PATHS.put(m + "doctor/getUserOnePatient4App", BackendServer::nextPatient);
		PATHS.put(m + "doctor/showUserPatientsInfo4App", BackendServer::patientInfo);
		PATHS.put(m + "doctor/enterRoom4App", BackendServer::enterRoom);
		PATHS.put(m + "advertisement/getAllAdvertisement", BackendServer::ads);
		PATHS.put(m + "wdadvertisement/getAllWDAdvertisement", BackendServer::aboutList);
		PATHS.put(m + "doctor/showMySubscribes4App", r -> bookings(r, false));
		PATHS.put(m + "doctor/showMySubscribesByDay4App", BackendServer::day);
		PATHS.put(m + "doctor/calendarPoint4App", BackendServer::calendarPoints);
		PATHS.put(m + "doctor/showShowHistoryReserv4App", r -> bookings(r, true));
		PATHS.put(m + "doctor/searchPatientByStr4App", r -> bookings(r, true));
		PATHS.put(m + "doctor/searchPatientByStr5App", r -> bookings(r, false));
		PATHS.put(m + "doctorInfo/findDoctorContent", BackendServer::doctorContent);
		PATHS.put(m + "doctorInfo/findAllPathurl", BackendServer::doctorAttachments);
		PATHS.put(m + "doctorInfo/addDoctorImg", BackendServer::addImages);
		PATHS.put(m + "doctorInfo/delDoctorImg", BackendServer::deleteImage);
		PATHS.put(m + "doctorInfo/addDoctorResume", BackendServer::addResume);
		PATHS.put(m + "doctorInfo/getAppointmentTime", BackendServer::appointmentTime);
		PATHS.put(m + "selectTimer/saveDoctorSchedule", BackendServer::saveSchedule);
		PATHS.put(m + "doctorbill/doctorBillSum.ap", BackendServer::billSum);
		PATHS.put(m + "doctorbill/doctorBillList.ap", BackendServer::billList);
		PATHS.put(m + "doctorbill/doctorHistoryBill.ap", BackendServer::historyBill);
		PATHS.put(m + "doctorScane/getScaneOrderCount", BackendServer::scanOrderCount);
		PATHS.put(a + "opera/get.ap", BackendServer::config);
		PATHS.put(a + "user/setVersion.ap", BackendServer::setVersion);
		PATHS.put(a + "user/getDocStatus.ap", BackendServer::docStatus);
		PATHS.put(a + "video/add/log.ap", BackendServer::videoLog);
	}

	public static synchronized void start() {
		// Robolectric may load this class once per sandbox; the first copy to start serves them all.
		if (servers != null || System.getProperties().get(RUNNING) != null)
			return;
		try {
			reset();
			final HttpServer[] s = {HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0),
					HttpServer.create(new InetSocketAddress("127.0.0.1", 8280), 0)};
			// The dispatcher threads inherit daemon status from the thread that starts them.
			Thread starter = new Thread(() -> {
				for (HttpServer server : s) {
					server.createContext("/", BackendServer::serve);
					server.setExecutor(Executors.newCachedThreadPool(task -> {
						Thread t = new Thread(task, "standin-http");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			servers = s;
			System.getProperties().put(RUNNING, (Runnable) BackendServer::reset);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in backend failed to start", e);
		}
	}

	/** The paths that answer a server error (500) until the next reset(); one set for every sandbox's copy. */
	@SuppressWarnings("unchecked")
	private static Set<String> failing() {
		return (Set<String>) System.getProperties().computeIfAbsent(FAILING, k -> Collections.synchronizedSet(new HashSet<String>()));
	}

	/** Makes the call at this path (as the app sends it, e.g. "/warmdoc/app/opera/get.ap") fail until reset(). */
	public static void fail(String path) {
		failing().add(path);
	}

	/** Back to the seed state; its times count from now. */
	public static synchronized void reset() {
		failing().clear();
		Object running = System.getProperties().get(RUNNING);
		if (servers == null && running instanceof Runnable) {
			((Runnable) running).run();
			return;
		}
		try {
			st = State.load(now());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + State.DIR + "seed.json", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in backend on 127.0.0.1:8080 and :8280 (" + PATHS.size() + " calls)");
		Thread.currentThread().join();
	}

	private static void serve(HttpExchange ex) throws java.io.IOException {
		int port = ex.getLocalAddress().getPort();
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (failing().contains(path))
				throw new IllegalStateException("failing: " + path);
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
			parse(ex.getRequestURI().getRawQuery(), r.params);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
			Handler h = PATHS.get(port + path);
			Path file = stored(path);
			synchronized (BackendServer.class) {
				if (h != null) {
					body = JSON.toJSONString(h.handle(r)).getBytes(StandardCharsets.UTF_8);
				} else if (port == 8080 && path.equals(welcomeAdPath())) {
					body = Files.readAllBytes(Paths.get(State.DIR + st.welcomeAd.image));
					type = "image/png";
				} else if (port == 8080 && file != null) {
					body = Files.readAllBytes(file);
					type = URLConnection.guessContentTypeFromName(path);
				} else if (port == 8080 && path.equals(updateApkPath())) {
					body = ("stand-in package " + st.config.get("app_update_doctor")).getBytes(StandardCharsets.UTF_8);
					type = "application/vnd.android.package-archive";
				} else {
					body = ("{\"error\":\"no such call: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
					code = 404;
				}
			}
		} catch (Exception e) {
			body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
			code = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A seed file (/files/...) or a stored upload (/qiniu/key), if there is one. */
	private static Path stored(String path) {
		Path p = path.contains("..") ? null : path.startsWith("/files/") ? Paths.get(State.DIR + path.substring(1))
				: path.startsWith("/qiniu/") ? UploadManager.ROOT.toPath().resolve(path.substring(7)) : null;
		return p != null && Files.isRegularFile(p) ? p : null;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parse(String form, Map<String, String> into) throws java.io.UnsupportedEncodingException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The real time: under Robolectric, System.currentTimeMillis() in app classes reads its fake clock. */
	private static long now() {
		return new Date().getTime();
	}

	private static boolean over(State.Booking b) {
		return now() > b.start + OVER_AFTER;
	}

	private static long end(State.Booking b) {
		return b.start + Integer.parseInt(b.serveTime) * MIN;
	}

	private static JSONObject answer(boolean status, int code) {
		return new JSONObject().fluentPut("status", status).fluentPut("code", code);
	}

	private static <T extends BaseVo> T status(T vo, boolean status) {
		vo.setStatus(status);
		return vo;
	}

	private static UserVo user(boolean status, int code, State.Doctor d) {
		UserVo v = status(new UserVo(), status);
		v.setCode(code);
		if (d != null) {
			UserVo.User u = new UserVo.User();
			u.setId(d.userId);
			u.setCheckStatus(d.checkStatus);
			v.setUser(u);
		}
		return v;
	}

	private static List<State.Booking> bookingsOf(State.Doctor d) {
		List<State.Booking> list = new ArrayList<State.Booking>();
		for (State.Booking b : st.bookings)
			if (b.doctor.equals(d.userId))
				list.add(b);
		Collections.sort(list, Comparator.comparingLong(b -> b.start));
		return list;
	}

	private static DoctorReservation reservation(State.Booking b) {
		DoctorReservation r = new DoctorReservation();
		r.setOrderId(b.orderId);
		r.setIsReserve(b.isReserve);
		r.setStartTime(new Date(b.start));
		r.setEndTime(new Date(end(b)));
		r.setServeTime(b.serveTime);
		r.setUserVideo(b.userVideo);
		State.Patient p = b.patient == null ? null : st.patient(b.patient);
		if (p != null) {
			r.setPatientId(p.id);
			r.setPatientName(p.realname);
		}
		return r;
	}

	private static Patient patientBean(State.Patient p) {
		Patient v = new Patient();
		v.setId(p.id);
		v.setRealname(p.realname);
		v.setAge(p.age);
		v.setGender(p.gender);
		v.setRelation(p.relation);
		v.setAddress(p.address);
		v.setUpdatedTime(new Date(st.base + p.updatedMin * MIN));
		return v;
	}

	private static MedicalRecord recordBean(State.Patient p, State.Record rec) {
		MedicalRecord v = new MedicalRecord();
		v.setId(rec.id);
		v.setPatientId(p.id);
		v.setContent(rec.content);
		v.setCreatedTime(rec.created);
		v.setUpdatedTime(rec.created);
		return v;
	}

	private static List<MedicalAttachment> attachmentBeans(State.Record rec) {
		List<MedicalAttachment> list = new ArrayList<MedicalAttachment>();
		for (State.Att a : rec.attachments) {
			MedicalAttachment v = new MedicalAttachment();
			v.setType(a.type);
			v.setPathUrl(a.pathUrl);
			list.add(v);
		}
		return list;
	}

	/** The patient, the latest record with its attachments and the earlier records (mrHistoryVo). */
	private static PatientsInfoVo withPatient(PatientsInfoVo v, State.Patient p) {
		v.setPatient(patientBean(p));
		List<State.Record> recs = new ArrayList<State.Record>(p.records);
		Collections.sort(recs, (x, y) -> y.created.compareTo(x.created));
		if (recs.isEmpty())
			return v;
		State.Record latest = recs.get(0);
		MedicalRecord mr = recordBean(p, latest);
		v.setMedicalRecord(mr);
		v.setListMedicAtt(attachmentBeans(latest));
		MedicalRecordInfo info = new MedicalRecordInfo();
		info.setId(mr.getId());
		info.setPatientId(mr.getPatientId());
		info.setContent(mr.getContent());
		info.setCreatedTime(mr.getCreatedTime());
		info.setUpdatedTime(mr.getUpdatedTime());
		info.setListMedicAtt(attachmentBeans(latest));
		v.setMedicalRecordList(Collections.singletonList(info));
		if (recs.size() > 1) {
			List<MrHistoryVo> history = new ArrayList<MrHistoryVo>();
			for (State.Record rec : recs.subList(1, recs.size())) {
				MrHistoryVo h = new MrHistoryVo();
				h.setMedicalRecord(recordBean(p, rec));
				h.setListMedicAtt(attachmentBeans(rec));
				history.add(h);
			}
			v.setMrHistoryVo(JSON.toJSONString(history));
		}
		return v;
	}

	private static <T> List<T> page(List<T> all, Req r, int defaultRp) {
		int page = Math.max(1, r.num("page", 1)), rp = Math.max(1, r.num("rp", defaultRp));
		int from = Math.min(all.size(), (page - 1) * rp);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + rp)));
	}

	/** The path of the apk that the config's app_update_doctor ("versionCode,url") names. */
	private static String updateApkPath() {
		String v = st.config.get("app_update_doctor");
		return v == null ? null : java.net.URI.create(v.substring(v.indexOf(',') + 1)).getPath();
	}

	private static String welcomeAdPath() {
		return "/ads/" + State.date(st.at(st.welcomeAd.fromDay, "00:00")) + "_" + State.date(st.at(st.welcomeAd.toDay, "00:00")) + ".png";
	}

	// ---------------------------------------------------------------- account (utils.ErrorCode codes)

	static Object checkPhone(Req r) {
		State.Doctor d = st.doctorByPhone(r.get("phone"));
		return user(d != null, d != null ? ErrorCode.PHONE_IS_INREGISTER : ErrorCode.PHONE_IS_UNREGISTER, null);
	}

	static Object verifyCode(Req r) {
		String phone = r.get("phoneNum");
		if (!phone.matches("\\d{11}"))
			return user(false, ErrorCode.PARAM_ERROR, null);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		st.verifyCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		UserVo v = user(true, ErrorCode.SUCCESS, null);
		v.setMsmCode(code);
		return v;
	}

	static Object register(Req r) {
		String phone = r.get("phone"), password = r.get("password");
		if (!phone.matches("\\d{11}") || password.length() < 6 || password.length() > 16)
			return user(false, ErrorCode.PARAM_ERROR, null);
		if (st.doctorByPhone(phone) != null)
			return user(false, ErrorCode.PHONE_IS_INREGISTER, null);
		if (!r.get("verifyCode").equals(st.verifyCodes.get(phone)))
			return user(false, ErrorCode.VERIFYCODEERROR, null);
		st.verifyCodes.remove(phone);
		State.Doctor d = new State.Doctor();
		d.userId = String.valueOf(1001 + st.doctors.size());
		d.docId = String.valueOf(2001 + st.doctors.size());
		d.phone = phone;
		d.password = password;
		st.doctors.add(d);
		return user(true, ErrorCode.USER_REGISTER_SUCCESS, d);
	}

	static Object updatePassword(Req r) {
		String phone = r.get("phone"), password = r.get("newPassword");
		State.Doctor d = st.doctorByPhone(phone);
		if (d == null)
			return user(false, ErrorCode.PHONE_IS_UNREGISTER, null);
		if (!r.get("verifyCode").equals(st.verifyCodes.get(phone)))
			return user(false, ErrorCode.VERIFYCODEERROR, null);
		if (password.length() < 6 || password.length() > 16)
			return user(false, ErrorCode.PARAM_ERROR, null);
		st.verifyCodes.remove(phone);
		d.password = password;
		return user(true, ErrorCode.UPDATE_SUCCESS, d);
	}

	static Object login(Req r) {
		State.Doctor d = st.doctorByPhone(r.get("phone"));
		if (d == null || !d.password.equals(r.get("password")))
			return user(false, ErrorCode.LOGIN_PHONE_OR_PASSWORD_ERROR, null);
		if (d.realname == null)
			return user(false, ErrorCode.NOTDOCTORPERSONAGE, d);
		if (d.checkStatus == 0)
			return user(false, ErrorCode.USERAUDIT, d);
		if (d.checkStatus == 1)
			return user(false, ErrorCode.USERREJECT, d);
		return user(true, ErrorCode.LOGIN_SUCCESS, d);
	}

	/** The submitted profile puts the doctor under review. */
	static Object perfectInfo(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		if (d == null || r.get("realname").isEmpty() || r.get("hospitalName").isEmpty()
				|| r.get("departmentsName").isEmpty() || r.get("jobtitle").isEmpty())
			return answer(false, ErrorCode.PARAM_ERROR);
		if (d.realname != null && d.checkStatus == 0)
			return answer(false, ErrorCode.REPEATESUBMIT);
		d.realname = r.get("realname");
		d.hospitalName = r.get("hospitalName");
		d.departName = r.get("departmentsName");
		d.jobtitleName = r.get("jobtitle");
		d.location = r.get("location");
		d.inviteId = r.get("inviteId");
		d.auditpic = r.get("auditpic");
		d.checkStatus = 0;
		return answer(true, ErrorCode.DOCTOR_INFO_SUCCESS);
	}

	static Object uploadToken(Req r) {
		RequestQiniuInfoMsg v = new RequestQiniuInfoMsg();
		v.setUploadToken("standin-" + UUID.randomUUID());
		return v;
	}

	// ---------------------------------------------------------------- home, patients, video rooms

	/** The doctor's next paid booking that is not over, with its patient; status false if none. */
	static Object nextPatient(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		PatientsInfoVo v = status(new PatientsInfoVo(), false);
		if (d == null)
			return v;
		v.setDocName(d.realname);
		v.setDocPhoto(d.headPortrait);
		v.setDepartments(d.departName);
		v.setHospital(d.hospitalName);
		v.setJobtitle(d.jobtitleName);
		v.setQrcode(d.qrcode);
		State.Booking next = null;
		int count = 0;
		for (State.Booking b : bookingsOf(d)) {
			if (b.isReserve == 1 && !over(b)) {
				count++;
				if (next == null)
					next = b;
			}
		}
		State.Patient p = next == null || next.patient == null ? null : st.patient(next.patient);
		if (p == null)
			return v;
		v.setStatus(true);
		v.setSubscribesCount(count);
		OrderT order = new OrderT();
		order.setId(next.orderId);
		v.setOrderT(order);
		DoctorSchedule slot = new DoctorSchedule();
		slot.setStartTime(new Date(next.start));
		slot.setEndTime(new Date(end(next)));
		v.setDoctorSchedule(slot);
		return withPatient(v, p);
	}

	static Object patientInfo(Req r) {
		State.Patient p = st.patient(r.get("patientId"));
		PatientsInfoVo v = status(new PatientsInfoVo(), true);
		return p == null ? v : withPatient(v, p);
	}

	/** The room opens 5 minutes before a paid booking starts and closes when it is over. */
	static Object enterRoom(Req r) {
		State.Booking b = st.booking(r.get("orderId"));
		ResultVo v = status(new ResultVo(), false);
		if (b != null && b.isReserve == 1 && now() >= b.start - EARLY_ENTRY && !over(b)) {
			v.setStatus(true);
			v.setNum(b.room);
			v.setVideoMethod(VideoMethod.valueOf(b.videoMethod).getState());
		}
		return v;
	}

	static Object ads(Req r) {
		AdvertisementVo v = status(new AdvertisementVo(), true);
		v.setAdvertisements(st.ads);
		return v;
	}

	static Object aboutList(Req r) {
		WDAdvertisementVo v = status(new WDAdvertisementVo(), true);
		v.setAdvertisements(st.about);
		return v;
	}

	// ---------------------------------------------------------------- the doctor's page

	static Object doctorContent(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		DoctorInfoContentVo v = status(new DoctorInfoContentVo(), d != null && d.realname != null);
		if (!v.isStatus())
			return v;
		v.setDepartName(d.departName);
		v.setHospitalName(d.hospitalName);
		v.setJobtitleName(d.jobtitleName);
		DoctorInfo info = new DoctorInfo();
		info.setId(d.docId);
		info.setRealname(d.realname);
		info.setHeadPortrait(d.headPortrait);
		info.setSpecialty(d.specialty);
		v.setDoctorInfo(info);
		v.setDoctorResume(d.resume);
		return v;
	}

	/** Photos (type 0) and videos (type 1); new ones wait for review (checkStatus 0). */
	static Object doctorAttachments(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		DoctorInfoPicturesAndVideoVo v = status(new DoctorInfoPicturesAndVideoVo(), d != null);
		v.setDoctorAttachments(d == null ? new ArrayList<DoctorAttachment>() : d.attachments);
		return v;
	}

	static Object addImages(Req r) {
		State.Doctor d = st.doctorByDocId(r.get("docId"));
		if (d == null || r.get("pathUrl").isEmpty())
			return status(new BaseVo(), false);
		for (String url : r.get("pathUrl").split(",")) {
			DoctorAttachment a = new DoctorAttachment();
			a.setType(0);
			a.setPathUrl(url);
			d.attachments.add(a);
		}
		return status(new BaseVo(), true);
	}

	static Object deleteImage(Req r) {
		State.Doctor d = st.doctorByDocId(r.get("docId"));
		boolean removed = false;
		if (d != null) {
			for (Iterator<DoctorAttachment> it = d.attachments.iterator(); it.hasNext(); ) {
				DoctorAttachment a = it.next();
				if (a.getType() == 0 && r.get("pathUrl").equals(a.getPathUrl())) {
					it.remove();
					removed = true;
				}
			}
		}
		return status(new BaseVo(), removed);
	}

	/** A new resume waits for review (checkStatus 0). */
	static Object addResume(Req r) {
		State.Doctor d = st.doctorByDocId(r.get("docId"));
		if (d == null || r.get("content").isEmpty())
			return status(new BaseVo(), false);
		DoctorResume resume = new DoctorResume();
		resume.setContent(r.get("content"));
		resume.setSpecialty(r.get("specialty"));
		d.resume = resume;
		return status(new BaseVo(), true);
	}

	// ---------------------------------------------------------------- bookings and schedules

	/**
	 * Bookings of the doctor whose patient's name contains param (absent or "" = all), paged: the
	 * finished ones (paid and over), latest first, or the coming ones (booked or unpaid), soonest first.
	 */
	static Object bookings(Req r, boolean finished) {
		State.Doctor d = st.doctor(r.get("userId"));
		List<DoctorReservation> all = new ArrayList<DoctorReservation>();
		if (d != null) {
			for (State.Booking b : bookingsOf(d)) {
				DoctorReservation res = reservation(b);
				String name = res.getPatientName() == null ? "" : res.getPatientName();
				if (over(b) == finished && (!finished || b.isReserve == 1) && name.contains(r.get("param")))
					all.add(res);
			}
		}
		if (finished)
			Collections.reverse(all);
		List<DoctorReservation> page = page(all, r, 15);
		// A search (param given) answers true even without hits; a plain list is false when empty.
		DoctorReservationVo v = status(new DoctorReservationVo(), !page.isEmpty() || !r.get("param").isEmpty());
		v.setDoctorReservationList(page);
		return v;
	}

	/** One day: the bookings and the free slots of the doctor's schedule, by time. */
	static Object day(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		String date = r.get("dateParm");
		List<DoctorReservation> list = new ArrayList<DoctorReservation>();
		if (d != null) {
			TreeSet<String> free = new TreeSet<String>(slots(d, date));
			for (State.Booking b : bookingsOf(d)) {
				if (State.date(b.start).equals(date)) {
					list.add(reservation(b));
					free.remove(State.slot(b.start));
				}
			}
			for (String s : free) {
				DoctorReservation res = new DoctorReservation();
				long start = slotTime(date, s);
				res.setStartTime(new Date(start));
				res.setEndTime(new Date(start + SLOT));
				list.add(res);
			}
			Collections.sort(list, Comparator.comparing(DoctorReservation::getStartTime));
		}
		DoctorReservationVo v = status(new DoctorReservationVo(), d != null);
		v.setDoctorReservationList(list);
		return v;
	}

	private static TreeSet<String> slots(State.Doctor d, String date) {
		TreeSet<String> s = d.slots.get(date);
		return s == null ? new TreeSet<String>() : s;
	}

	private static long slotTime(String date, String slot) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)), Integer.parseInt(slot.substring(0, 2)), (slot.charAt(2) - 'a') * 20);
		return c.getTimeInMillis();
	}

	/** The days from beginDate (yyyy-MM) up to endDate's month with a schedule or bookings. */
	static Object calendarPoints(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		String begin = month(r.get("beginDate")), end = month(r.get("endDate"));
		TreeMap<String, Boolean> days = new TreeMap<String, Boolean>();
		if (d != null) {
			for (Map.Entry<String, TreeSet<String>> e : d.slots.entrySet())
				if (!e.getValue().isEmpty())
					days.put(e.getKey(), false);
			for (State.Booking b : bookingsOf(d))
				days.put(State.date(b.start), true);
		}
		List<CalendarPointVo> list = new ArrayList<CalendarPointVo>();
		for (Map.Entry<String, Boolean> e : days.entrySet()) {
			String m = e.getKey().substring(0, 7);
			if (m.compareTo(begin) >= 0 && m.compareTo(end) < 0) {
				CalendarPointVo p = status(new CalendarPointVo(), true);
				p.setDateStr(e.getKey());
				p.setHaveReserv(e.getValue());
				list.add(p);
			}
		}
		return list;
	}

	/** "2026-9" or "2026-09" -> "2026-09" */
	private static String month(String s) {
		String[] parts = s.split("-");
		return parts.length < 2 ? s : String.format("%s-%02d", parts[0], Integer.parseInt(parts[1].trim()));
	}

	/** dateList: the booked slots of the day; dateList2: the other slots the doctor chose. */
	static Object appointmentTime(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		AppointmentTimeVo v = status(new AppointmentTimeVo(), d != null);
		if (d == null)
			return v;
		TreeSet<String> booked = new TreeSet<String>();
		for (State.Booking b : bookingsOf(d))
			if (State.date(b.start).equals(r.get("date")))
				booked.add(State.slot(b.start));
		TreeSet<String> chosen = new TreeSet<String>(slots(d, r.get("date")));
		chosen.removeAll(booked);
		v.setDateList(new ArrayList<String>(booked));
		v.setDateList2(new ArrayList<String>(chosen));
		return v;
	}

	/** Replaces the day's chosen slots; they come as "a09" and are kept as "09a". */
	static Object saveSchedule(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		String today = r.get("today");
		SelectTimerInTodayVo v = status(new SelectTimerInTodayVo(), false);
		if (d == null || !today.matches("\\d{4}-\\d{2}-\\d{2}"))
			return v;
		TreeSet<String> chosen = new TreeSet<String>();
		for (String s : r.get("dateString").split(",")) {
			if (s.isEmpty())
				continue;
			if (!s.matches("[abc]([01]\\d|2[0-3])"))
				return v;
			chosen.add(s.substring(1) + s.charAt(0));
		}
		d.slots.put(today, chosen);
		return status(v, true);
	}

	// ---------------------------------------------------------------- bills and counters

	/** Finished paid bookings of the doctor, latest first. */
	private static List<State.Booking> finished(State.Doctor d) {
		List<State.Booking> list = new ArrayList<State.Booking>();
		for (State.Booking b : bookingsOf(d))
			if (b.isReserve == 1 && over(b))
				list.add(0, b);
		return list;
	}

	private static BigDecimal tax(State.Booking b) {
		return BigDecimal.valueOf(b.price).multiply(BigDecimal.valueOf(st.taxRate)).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** Sum of the bookings dated from start to end (yyyy-MM-dd, both included); null if none. */
	private static DoctorBillSumVo sum(State.Doctor d, List<State.Booking> list, String start, String end) {
		BigDecimal amount = BigDecimal.ZERO, tax = BigDecimal.ZERO;
		int count = 0;
		for (State.Booking b : list) {
			String day = State.date(b.start);
			if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
				amount = amount.add(BigDecimal.valueOf(b.price));
				tax = tax.add(tax(b));
				count++;
			}
		}
		DoctorBillSumVo v = new DoctorBillSumVo();
		v.setDoctorId(d.docId);
		v.setStartDate(start);
		v.setEndDate(end);
		v.setAmount(amount.doubleValue());
		v.setTaxAmount(tax.doubleValue());
		v.setOrderCount(count);
		return count == 0 ? null : v;
	}

	/** First and last day (yyyy-MM-dd) of the month that lies offset months from now. */
	private static String[] monthRange(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, offset);
		c.set(Calendar.DAY_OF_MONTH, 1);
		String first = State.date(c.getTimeInMillis());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[]{first, State.date(c.getTimeInMillis())};
	}

	private static DoctorBillSumVo orEmpty(DoctorBillSumVo v, State.Doctor d, String[] range) {
		return v != null ? v : sumOfNothing(d, range);
	}

	private static DoctorBillSumVo sumOfNothing(State.Doctor d, String[] range) {
		DoctorBillSumVo v = new DoctorBillSumVo();
		v.setDoctorId(d.docId);
		v.setStartDate(range[0]);
		v.setEndDate(range[1]);
		v.setAmount(0.0);
		v.setTaxAmount(0.0);
		return v;
	}

	/** This period (this month), the last period (last month) and all time. */
	static Object billSum(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		if (d == null)
			return new JSONObject();
		List<State.Booking> done = finished(d);
		String[] thisMonth = monthRange(0), lastMonth = monthRange(-1);
		DoctorBillSumVo v = orEmpty(sum(d, done, thisMonth[0], thisMonth[1]), d, thisMonth);
		DoctorBillSumVo last = orEmpty(sum(d, done, lastMonth[0], lastMonth[1]), d, lastMonth);
		DoctorBillSumVo all = orEmpty(sum(d, done, "0000-00-00", "9999-99-99"), d, thisMonth);
		v.setLastStartDate(last.getStartDate());
		v.setLastEndDate(last.getEndDate());
		v.setLastAmount(last.getAmount());
		v.setLastTaxAmount(last.getTaxAmount());
		v.setLastOrderCount(last.getOrderCount());
		v.setSumAmount(all.getAmount());
		v.setSumTaxAmout(all.getTaxAmount());
		v.setSumOrderCount(all.getOrderCount());
		return v;
	}

	/** The bills from startTime to endTime per day (latest first); auditStatus 1 unsettled, 2 settled, "" all. */
	static Object billList(Req r) {
		State.Doctor d = st.doctorByDocId(r.get("doctorId"));
		List<DoctorBillDetailVo> days = new ArrayList<DoctorBillDetailVo>();
		if (d == null)
			return days;
		String start = r.get("startTime"), end = r.get("endTime"), audit = r.get("auditStatus");
		List<State.Booking> chosen = new ArrayList<State.Booking>();
		int settled = 0;
		for (State.Booking b : finished(d)) {
			String day = State.date(b.start);
			if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0
					&& (audit.isEmpty() || audit.equals(b.settled ? "2" : "1"))) {
				chosen.add(b);
				settled += b.settled ? 1 : 0;
			}
		}
		Map<String, DoctorBillDetailVo> byDay = new LinkedHashMap<String, DoctorBillDetailVo>();
		for (State.Booking b : chosen) {
			DoctorBillDetailVo day = byDay.get(State.date(b.start));
			if (day == null) {
				day = new DoctorBillDetailVo();
				day.setTime(State.date(b.start));
				day.setBillVoList(new ArrayList<DoctorBillVo>());
				byDay.put(day.getTime(), day);
				days.add(day);
			}
			State.Patient p = st.patient(b.patient);
			DoctorBillVo bill = new DoctorBillVo();
			bill.setUserName(p.realname);
			bill.setGender(p.gender);
			bill.setBirthday(p.age);
			bill.setDoctorAmount(BigDecimal.valueOf(b.price).subtract(tax(b)).doubleValue());
			bill.setServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(b.start)));
			bill.setAuditStatus(b.settled ? 2 : 1);
			bill.setBillCount(chosen.size());
			bill.setClearing(settled);
			day.getBillVoList().add(bill);
		}
		return days;
	}

	/** All bills per year (latest first), each with its months and their unsettled and settled sums. */
	static Object historyBill(Req r) {
		State.Doctor d = st.doctorByDocId(r.get("doctorId"));
		List<DoctorBillDetailVo> years = new ArrayList<DoctorBillDetailVo>();
		if (d == null)
			return years;
		Map<String, List<State.Booking>[]> months = new LinkedHashMap<String, List<State.Booking>[]>();
		for (State.Booking b : finished(d)) {
			String month = State.date(b.start).substring(0, 7);
			@SuppressWarnings("unchecked")
			List<State.Booking>[] parts = months.get(month);
			if (parts == null) {
				parts = new List[]{new ArrayList<State.Booking>(), new ArrayList<State.Booking>()};
				months.put(month, parts);
			}
			parts[b.settled ? 1 : 0].add(b);
		}
		DoctorBillDetailVo year = null;
		for (Map.Entry<String, List<State.Booking>[]> e : months.entrySet()) {
			String month = e.getKey();
			if (year == null || !year.getMonth().equals(month.substring(0, 4))) {
				year = new DoctorBillDetailVo();
				year.setMonth(month.substring(0, 4));
				year.setBillDetailVoList(new ArrayList<DoctorBillDetailVo>());
				years.add(year);
			}
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5)) - 1, 1);
			String last = month + "-" + c.getActualMaximum(Calendar.DAY_OF_MONTH);
			DoctorBillDetailVo m = new DoctorBillDetailVo();
			m.setMonth(month);
			m.setNotClearingVo(sum(d, e.getValue()[0], month + "-01", last));
			m.setClearingVo(sum(d, e.getValue()[1], month + "-01", last));
			year.getBillDetailVoList().add(m);
		}
		return years;
	}

	/** Page views (seeded), bookings made (booked or unpaid) and paid, this month and in all. */
	static Object scanOrderCount(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		DoctorScaneVo v = new DoctorScaneVo();
		if (d == null)
			return v;
		String month = State.date(now()).substring(0, 7);
		int monthScans = 0, monthClicks = 0, monthPaid = 0, paid = 0;
		for (int day : d.scans)
			if (State.date(st.at(day, "12:00")).startsWith(month))
				monthScans++;
		List<State.Booking> all = bookingsOf(d);
		for (State.Booking b : all) {
			boolean thisMonth = State.date(b.start).startsWith(month);
			monthClicks += thisMonth ? 1 : 0;
			if (b.isReserve == 1) {
				paid++;
				monthPaid += thisMonth ? 1 : 0;
			}
		}
		v.setMonthScaneCount(monthScans);
		v.setSumScaneCount(d.scans.size());
		v.setMonthClickOrderCount(monthClicks);
		v.setSumClickOrderCount(all.size());
		v.setMonthPayOrderCount(monthPaid);
		v.setSumPayOrderCount(paid);
		return v;
	}

	// ---------------------------------------------------------------- port 8280: {code, message}

	private static JSONObject coded(int code, Object message) {
		return new JSONObject().fluentPut("code", code).fluentPut("message", message);
	}

	/** The config entries (all, or the one named by okey); the welcome ad's url is served here too. */
	static Object config(Req r) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("app_welcomeAD_url", "http://" + r.host + ":8080" + welcomeAdPath());
		all.putAll(st.config);
		List<BasicParam> list = new ArrayList<BasicParam>();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (r.get("okey").isEmpty() || r.get("okey").equals(e.getKey())) {
				BasicParam p = new BasicParam();
				p.setOkey(e.getKey());
				p.setOvalue(e.getValue());
				list.add(p);
			}
		}
		return coded(list.isEmpty() ? PARAM_NULL : OK, list);
	}

	static Object setVersion(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		if (d == null || r.get("version").isEmpty())
			return coded(PARAM_NULL, null);
		d.version = r.get("version");
		d.phoneType = r.get("phoneType");
		return coded(OK, d.version);
	}

	static Object docStatus(Req r) {
		State.Doctor d = st.doctor(r.get("userId"));
		return d == null ? coded(ERR, null) : coded(OK, new JSONObject().fluentPut("checkStatus", d.checkStatus));
	}

	/** Logs a state change of a call; message true when the call (the doctor's order) is known. */
	static Object videoLog(Req r) {
		State.Booking b = st.booking(r.get("oid"));
		if (b == null || !b.doctor.equals(r.get("userId")))
			return coded(ERR, false);
		Map<String, String> log = new HashMap<String, String>(r.params);
		log.put("received", String.valueOf(now()));
		st.videoLogs.add(log);
		return coded(OK, true);
	}
}
