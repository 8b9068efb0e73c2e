// Stand-in for the app's backend: the in-memory state (loaded from seed.json) and the work of every endpoint.
package stubs.backend;

import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The state of the backend. Every method is called with the Backend's lock held. */
final class Store {
    // ---- seed model (field names = keys of seed.json) ----
    static final class Grade { String id, name; }
    /**
     * Holds the backend state read from seed.json. The constructor indexes subjects, courses and
     * chapters by id and sets each course's and chapter's back-reference, while users, tokens and
     * mails change as requests arrive. Each endpoint method takes a Call and either returns maps
     * and lists that Backend serializes to JSON or throws Fail with an HTTP status. Every file
     * reference passes through file(), which signs a new URL on each call, so URL lifetimes follow
     * Backend's current setting. Chapter content needs a granted enrollment or a preview chapter,
     * and enroll only records a request.
     */
    static final class Banner { String id, image; }
    static final class Subject { String id, gradeId, name, thumbnail; List<Course> courses = new ArrayList<>(); }
    static final class Course {
        String id, title, thumbnail, instructorFullName, guide, book; int otherStudents;
        List<Chapter> chapters = new ArrayList<>(); List<Exam> exams = new ArrayList<>(); transient Subject subject;
    }
    static final class Chapter {
        String id, title, thumbnail; boolean preview; transient Course course;
        List<Lesson> subChapters = new ArrayList<>(); List<Exercise> exercises = new ArrayList<>(); List<Faq> faqs = new ArrayList<>();
    }
    static final class Lesson { String id, title, html, video; List<String> attachments = new ArrayList<>(); }
    static final class Exercise { String id, title, questionFile, answerFile; }
    static final class Faq { String id, question, answer; }
    static final class Exam { String id, title, questionFile, answerFile; int publishYear; boolean answerUnlocked; }
    static final class Diary { String id, date, subjectId, content, attachment; }
    static final class Assignment { String id, subjectId, title, datetime, instructorName, questionFile, answerFile; boolean answerUnlocked; }
    static final class Announcement { String id, title, datetime, file; }
    static final class User {
        String username, password, firstName, middleName = "", lastName, mobileNumber, email, gradeId;
        int mobileCountryCode = 961; Map<String, String> enrollments = new LinkedHashMap<>(); // granted: courseId -> tier
        Map<String, String> requests = new LinkedHashMap<>(); // requested in the app, not granted: courseId -> tier
        String tempPassword, mobileAgent, mobileToken;
    }
    static final class Seed {
        List<Grade> grades; Map<String, String> files; List<Banner> banners; List<Subject> subjects;
        List<Diary> diaries; List<Assignment> assignments; List<Announcement> announcements; List<User> users;
    }

    /** A business error, answered as an ErrorResponse. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String displayMessage) { super(displayMessage); this.status = status; }
    }
    static Fail bad(String msg) { return new Fail(400, msg); }

    /** A request as the endpoint methods see it. */
    record Call(User user, String token, Map<String, String> form, Map<String, String> query, List<String> args) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern USERNAME = Pattern.compile("^[a-z0-9_]{5,25}$"), NAME = Pattern.compile("^[a-zA-Z]{2,}$"),
            MOBILE = Pattern.compile("^[0-9]{8}$"), EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"),
            DATE = Pattern.compile("^\\d{2}-\\d{2}-\\d{4}$"), FILE_REF = Pattern.compile("\\{\\{file:([^}]+)}}");
    private static final Set<String> TIERS = Set.of("BRONZE", "SILVER", "GOLD");

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> username
    final List<Backend.Mail> mails = new ArrayList<>();
    private final Map<String, Subject> subjects = new HashMap<>();
    private final Map<String, Course> courses = new HashMap<>();
    private final Map<String, Chapter> chapters = new HashMap<>();

    Store(Seed seed) {
        this.seed = seed;
        for (Subject s : seed.subjects) {
            subjects.put(s.id, s);
            for (Course c : s.courses) {
                c.subject = s; courses.put(c.id, c);
                for (Chapter ch : c.chapters) { ch.course = c; chapters.put(ch.id, ch); }
            }
        }
        for (User u : seed.users) users.put(u.username, u);
    }

    // ---- JSON building blocks ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> content(List<?> items) { return obj("content", items); }

    /** A file as Media / Attachment / FileDetails / Video: a signed fullPath and a stable refreshUrl unique per file. */
    Map<String, Object> file(String name) {
        if (name == null) return null;
        String title = seed.files.getOrDefault(name, name);
        String type = name.endsWith(".pdf") ? "PDF" : name.endsWith(".mp4") ? "VIDEO" : "IMAGE";
        String originalName = type.equals("PDF") && !title.equals(name) ? title + ".pdf" : name;
        return obj("id", name, "title", title, "type", type, "originalName", originalName,
                "fullPath", Backend.signedUrl(name), "refreshUrl", Backend.refreshUrl(name));
    }
    List<Object> files(List<String> names) { List<Object> l = new ArrayList<>(); names.forEach(n -> l.add(file(n))); return l; }

    /** The granted tier, else the requested one, else NONE. */
    String tier(User u, Course c) { return u.enrollments.getOrDefault(c.id, u.requests.getOrDefault(c.id, "NONE")); }

    Map<String, Object> course(Course c, User u) {
        String tier = tier(u, c);
        boolean extras = u.enrollments.containsKey(c.id) && (tier.equals("SILVER") || tier.equals("GOLD"));
        long students = c.otherStudents + users.values().stream().filter(x -> x.enrollments.containsKey(c.id)).count();
        return obj("id", c.id, "title", c.title, "thumbnail", file(c.thumbnail), "instructorFullName", c.instructorFullName,
                "countOfEnrolledStudents", students, "enrollmentType", tier,
                "guide", extras ? file(c.guide) : null, "book", extras ? file(c.book) : null);
    }

    Map<String, Object> lesson(Lesson l, int position) {
        Matcher m = FILE_REF.matcher(l.html == null ? "" : l.html);
        String html = m.replaceAll(r -> Matcher.quoteReplacement(Backend.signedUrl(r.group(1))));
        return obj("id", l.id, "title", l.title, "position", position,
                "content", Base64.getEncoder().encodeToString(html.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "attachments", files(l.attachments), "video", file(l.video));
    }

    Map<String, Object> fileTask(String id, String title, String q, String a, Object... more) {
        Map<String, Object> m = obj("id", id, "title", title, "questionFile", file(q), "answerFile", file(a));
        m.putAll(obj(more));
        return m;
    }

    // ---- users and sessions ----
    static String randomToken() {
        byte[] b = new byte[24]; RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String issueToken(User u) { String t = randomToken(); tokens.put(t, u.username); return t; }

    Map<String, Object> loginResponse(User u) {
        String full = String.join(" ", u.middleName == null || u.middleName.isBlank()
                ? List.of(u.firstName, u.lastName) : List.of(u.firstName, u.middleName, u.lastName));
        Grade g = grade(u.gradeId);
        return obj("fullName", full, "username", u.username, "authorities", List.of("ROLE_STUDENT"), "token", issueToken(u),
                "tokenDurationInDays", 30, "gradeId", g == null ? null : g.id, "gradeName", g == null ? null : g.name);
    }

    Grade grade(String id) { return seed.grades.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null); }

    static String field(Map<String, String> f, String key, String label) {
        String v = f.get(key);
        if (v == null || v.isBlank()) throw bad(label + " is required");
        return v.trim();
    }

    static void checkPassword(String p) {
        if (p.length() < 8) throw bad("Password must be at least 8 characters");
        if (p.chars().noneMatch(Character::isDigit) || p.chars().noneMatch(Character::isUpperCase) || p.chars().noneMatch(Character::isLowerCase))
            throw bad("Password must contain a number, an uppercase and a lowercase letter");
    }

    private static final String[] PROFILE = {"firstName", "middleName", "lastName", "mobileNumber", "mobileCountryCode", "email"},
            LABELS = {"First name", "Middle name", "Last name", "Mobile number", "Country code", "Email"},
            RULES = {"must have at least 2 letters (A-Z)", "must have at least 2 letters (A-Z)", "must have at least 2 letters (A-Z)",
                    "must have 8 digits", "must be a number", "is not a valid email address"};
    private static final Pattern[] PATTERNS = {NAME, NAME, NAME, MOBILE, Pattern.compile("^\\d{1,4}$"), EMAIL};

    /** Checks, then sets, the profile fields present in the form (all but middleName are required when {@code all}). */
    static void applyProfile(User u, Map<String, String> f, boolean all) {
        Map<String, String> v = new HashMap<>();
        for (int i = 0; i < PROFILE.length; i++) {
            String x = f.get(PROFILE[i]) == null ? null : f.get(PROFILE[i]).trim();
            boolean optional = i == 1;
            if (x == null && (!all || optional)) continue;
            if (x == null || x.isEmpty() && !optional) throw bad(LABELS[i] + " is required");
            if (!x.isEmpty() && !PATTERNS[i].matcher(x).matches()) throw bad(LABELS[i] + " " + RULES[i]);
            v.put(PROFILE[i], x);
        }
        v.forEach((k, x) -> {
            switch (k) {
                case "firstName" -> u.firstName = x; case "middleName" -> u.middleName = x; case "lastName" -> u.lastName = x;
                case "mobileNumber" -> u.mobileNumber = x; case "email" -> u.email = x;
                default -> u.mobileCountryCode = Integer.parseInt(x);
            }
        });
    }

    static Map<String, Object> profile(User u) {
        return obj("firstName", u.firstName, "middleName", u.middleName == null ? "" : u.middleName, "lastName", u.lastName,
                "mobileNumber", u.mobileNumber, "mobileCountryCode", u.mobileCountryCode, "email", u.email);
    }

    // ---- endpoints (#n = api.md) ----
    Object login(Call c) { // #1
        User u = users.get(c.form().getOrDefault("username", "").trim());
        if (u == null || !u.password.equals(c.form().get("password"))) throw bad("Invalid username or password");
        return loginResponse(u);
    }

    Object forgetPassword(Call c) { // #2
        User u = users.get(field(c.form(), "username", "Username"));
        if (u == null) throw bad("No account found with this username");
        u.tempPassword = "Tmp" + randomToken().replaceAll("[^A-Za-z0-9]", "").substring(0, 8) + "7";
        String text = "Hello " + u.firstName + ",\nyour temporary password is: " + u.tempPassword
                + "\nUse it on the Reset Password screen to choose a new password.";
        Backend.Mail mail = new Backend.Mail(u.username, u.email, "Your temporary password", text, u.tempPassword);
        mails.add(mail);
        System.out.println("[backend] mail to " + u.username + " <" + u.email + ">: " + mail.subject() + "\n" + text);
        return obj("email", u.email);
    }

    Object resetPassword(Call c) { // #3
        User u = users.get(field(c.form(), "username", "Username"));
        String temp = field(c.form(), "tempPassword", "Temporary password"), pw = field(c.form(), "password", "New password");
        if (u == null || u.tempPassword == null || !u.tempPassword.equals(temp)) throw bad("Invalid username or temporary password");
        checkPassword(pw);
        u.password = pw;
        u.tempPassword = null;
        return obj();
    }

    Object register(Call c) { // #4
        Map<String, String> f = c.form();
        String username = field(f, "username", "Username"), password = field(f, "password", "Password");
        if (!USERNAME.matcher(username).matches()) throw bad("Username must be 5-25 characters: lowercase letters, digits or _");
        checkPassword(password);
        if (users.containsKey(username)) throw new Fail(409, "Username is already taken");
        User u = new User();
        u.username = username; u.password = password;
        applyProfile(u, f, true);
        users.put(username, u);
        return loginResponse(u);
    }

    Object home(Call c) { // #5
        User u = c.user();
        List<Object> banners = new ArrayList<>(), enrolled = new ArrayList<>(), subs = new ArrayList<>();
        seed.banners.forEach(b -> banners.add(obj("id", b.id, "image", file(b.image))));
        u.enrollments.keySet().forEach(id -> { if (courses.containsKey(id)) enrolled.add(course(courses.get(id), u)); });
        for (Subject s : seed.subjects) {
            if (!s.gradeId.equals(u.gradeId)) continue;
            List<Object> cs = new ArrayList<>();
            s.courses.forEach(co -> { if (!u.enrollments.containsKey(co.id)) cs.add(course(co, u)); });
            subs.add(obj("id", s.id, "name", s.name, "thumbnail", file(s.thumbnail), "courses", cs));
        }
        return obj("banners", banners, "enrolledCourses", enrolled, "subjects", subs);
    }

    Object enroll(Call c) { // #6
        String type = field(c.form(), "enrollmentType", "Enrollment type");
        Course co = courses.get(field(c.form(), "courseId", "Course"));
        if (!TIERS.contains(type)) throw bad("Unknown enrollment type: " + type);
        if (co == null) throw new Fail(404, "Course not found");
        if (c.user().enrollments.containsKey(co.id) || c.user().requests.containsKey(co.id))
            throw new Fail(409, "You have already requested enrollment in this course");
        c.user().requests.put(co.id, type);
        return obj("courseId", co.id, "enrollmentType", type);
    }

    Course course(String id) {
        Course co = courses.get(id);
        if (co == null) throw new Fail(404, "Course not found");
        return co;
    }

    /** A chapter the user may open: any chapter of a course granted to them, or a preview chapter. */
    Chapter chapter(Call c) {
        Chapter ch = chapters.get(c.args().get(0));
        if (ch == null) throw new Fail(404, "Chapter not found");
        if (!ch.preview && !c.user().enrollments.containsKey(ch.course.id)) throw new Fail(403, "Enroll in this course to see this chapter");
        return ch;
    }

    Object chapters(Call c) { // #7
        Course co = course(c.args().get(0));
        List<Object> l = new ArrayList<>();
        boolean enrolled = c.user().enrollments.containsKey(co.id);
        for (int i = 0; i < co.chapters.size(); i++) {
            Chapter ch = co.chapters.get(i);
            if (enrolled || ch.preview) l.add(obj("id", ch.id, "title", ch.title, "position", i + 1, "thumbnail", file(ch.thumbnail)));
        }
        return content(l);
    }

    Object subChapters(Call c) { // #8
        Chapter ch = chapter(c);
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < ch.subChapters.size(); i++) l.add(lesson(ch.subChapters.get(i), i + 1));
        return content(l);
    }

    Object subChapter(Call c) { // #9
        Chapter ch = chapter(c);
        for (int i = 0; i < ch.subChapters.size(); i++)
            if (ch.subChapters.get(i).id.equals(c.args().get(1))) return lesson(ch.subChapters.get(i), i + 1);
        throw new Fail(404, "Lesson not found");
    }

    Object exercises(Call c) { // #10
        Chapter ch = chapter(c);
        List<Object> l = new ArrayList<>();
        ch.exercises.forEach(e -> l.add(fileTask(e.id, e.title, e.questionFile, e.answerFile, "subjectName", ch.course.subject.name)));
        return content(l);
    }

    Object faqs(Call c) { // #11
        List<Object> l = new ArrayList<>();
        chapter(c).faqs.forEach(f -> l.add(obj("id", f.id, "question", f.question, "answer", f.answer)));
        return content(l);
    }

    Object exams(Call c) { // #12
        Course co = course(c.args().get(0));
        String year = c.query().getOrDefault("publishYear", "");
        if (!year.matches("\\d{4}")) throw bad("publishYear must be a 4-digit year");
        List<Object> l = new ArrayList<>();
        for (Exam e : co.exams)
            if (e.publishYear == Integer.parseInt(year))
                l.add(fileTask(e.id, e.title, e.questionFile, e.answerFile, "publishYear", e.publishYear, "answerUnlocked", e.answerUnlocked));
        return content(l);
    }

    /** Diaries and assignments are those of the subjects of the user's grade. */
    boolean inGrade(User u, String subjectId) { Subject s = subjects.get(subjectId); return s != null && s.gradeId.equals(u.gradeId); }

    Object diaries(Call c) { // #13
        String date = c.query().getOrDefault("date", "");
        if (!DATE.matcher(date).matches()) throw bad("date must be dd-MM-yyyy");
        List<Object> l = new ArrayList<>();
        for (Diary d : seed.diaries) {
            if (!d.date.equals(date) || !inGrade(c.user(), d.subjectId)) continue;
            Subject s = subjects.get(d.subjectId);
            Map<String, Object> image = obj("id", s.thumbnail, "originalFilename", s.thumbnail, "mobileFilename", s.thumbnail,
                    "directory", "files", "length", Backend.fileLength(s.thumbnail));
            l.add(obj("id", d.id, "content", d.content, "date", d.date, "subject", obj("id", s.id, "title", s.name, "image", image),
                    "attachment", file(d.attachment)));
        }
        return content(l);
    }

    Object assignments(Call c) { // #14
        List<Object> l = new ArrayList<>();
        for (Assignment a : seed.assignments)
            if (inGrade(c.user(), a.subjectId))
                l.add(fileTask(a.id, a.title, a.questionFile, a.answerFile, "subjectName", subjects.get(a.subjectId).name,
                        "datetime", a.datetime, "answerUnlocked", a.answerUnlocked, "instructorName", a.instructorName));
        return content(l);
    }

    Object announcements(Call c) { // #15
        List<Object> l = new ArrayList<>();
        seed.announcements.forEach(a -> l.add(obj("id", a.id, "title", a.title, "datetime", a.datetime, "file", file(a.file))));
        return content(l);
    }

    Object getProfile(Call c) { return profile(c.user()); } // #16

    Object updateProfile(Call c) { // #17
        applyProfile(c.user(), c.form(), false);
        return profile(c.user());
    }

    Object changePassword(Call c) { // #18
        String old = field(c.form(), "oldPassword", "Current password"), pw = field(c.form(), "newPassword", "New password");
        if (!c.user().password.equals(old)) throw bad("Current password is incorrect");
        checkPassword(pw);
        c.user().password = pw;
        return obj();
    }

    Object grades(Call c) { // #19
        List<Object> l = new ArrayList<>();
        seed.grades.forEach(g -> l.add(obj("id", g.id, "name", g.name)));
        return content(l);
    }

    Object deviceInfo(Call c) { // #20
        c.user().mobileAgent = c.form().get("mobileAgent");
        c.user().mobileToken = field(c.form(), "mobileToken", "Mobile token");
        return obj();
    }

    Object setGrade(Call c) { // #21
        Grade g = grade(field(c.form(), "gradeId", "Grade"));
        if (g == null) throw bad("Unknown grade");
        c.user().gradeId = g.id;
        return obj("id", g.id, "name", g.name);
    }

    Object logout(Call c) { tokens.remove(c.token()); return obj(); } // #22

    Object deleteAccount(Call c) { // #23
        users.remove(c.user().username);
        tokens.values().removeIf(c.user().username::equals);
        return obj();
    }

    Object refresh(Call c) { // #26
        String name = c.args().get(0);
        if (Backend.fileLength(name) == null) throw new Fail(404, "File not found");
        return obj("fullUrl", Backend.signedUrl(name));
    }
}
