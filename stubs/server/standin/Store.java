// Stand-in of the app's web service, for tests and the README's start command: the data and the methods.
package standin;

import static standin.Json.list;
import static standin.Json.obj;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Fans, stars and what they do, kept in memory, and the web service methods over them. Fans and stars
 * share one id space. Answers use the JSON keys the app reads.
 */
public class Store {

	public static class Upload {
		public final String filename;
		public final byte[] data;

		public Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	public static class Account {
		public int id, shares;
		public boolean star;
		public String first = "", last = "", user = "", pass = "", email = "", phone = "", location = "";
		public String image = "", cover = "", bio = "", token = "", notification = "1", kind = "has", socialId = "";
	}

	public static class Post {
		public int id, star, height, shares;
		public String text = "", type = "text", image = "", video = "", thumb = "", audio = "", date = "";
		public List<String> tags = new ArrayList<String>();
		public List<Integer> tagged = new ArrayList<Integer>();
		public Set<Integer> likes = new LinkedHashSet<Integer>();
		public List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Comment {
		public int id, author;
		public String text, date;
	}

	public static class Image {
		public int id, owner;
		public String file;
		public Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	public static class Award {
		public int id, star;
		public String name, image, desc, date;
	}

	public final Map<Integer, Account> accounts = new TreeMap<Integer, Account>();
	public final Map<Integer, Post> posts = new TreeMap<Integer, Post>();
	public final Map<Integer, Image> images = new TreeMap<Integer, Image>();
	public final Map<Integer, Award> awards = new TreeMap<Integer, Award>();
	/** account id to the ids of the stars it follows, in the order followed */
	public final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
	/** stored file name to its bytes, served at base + "/files/" + name */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final Map<String, Integer> tagIds = new LinkedHashMap<String, Integer>();
	private final String base;
	private int nextId, nextPost, nextComment, nextImage, nextAward, nextFile;

	public Store(String base) {
		this.base = base;
		reset();
	}

	// ------------------------------------------------------------------ seed

	/**
	 * The seed. Fans: 1 alice/alice123 (Alice Walker), 2 bob/bob123 (Bob Stone), 3 carol/carol123 (Carol
	 * King). Stars: 11 maya/maya123 (Maya Rivers), 12 leo/leo123 (Leo Grant), 13 nina/nina123 (Nina Park),
	 * 14 omar/omar123 (Omar Reyes, no posts). New accounts get ids from 100.
	 */
	public synchronized void reset() {
		accounts.clear();
		posts.clear();
		images.clear();
		awards.clear();
		follows.clear();
		files.clear();
		tagIds.clear();
		nextPost = nextComment = nextImage = nextAward = nextFile = 0;
		nextId = 0;
		Account alice = seed(1, false, "alice", "Alice", "Walker", "London", 0xE57373);
		Account bob = seed(2, false, "bob", "Bob", "Stone", "", 0x64B5F6);
		seed(3, false, "carol", "Carol", "King", "Paris", 0x81C784);
		Account maya = seed(11, true, "maya", "Maya", "Rivers", "Los Angeles", 0xBA68C8);
		Account leo = seed(12, true, "leo", "Leo", "Grant", "New York", 0xFFB74D);
		Account nina = seed(13, true, "nina", "Nina", "Park", "Seoul", 0x4DB6AC);
		seed(14, true, "omar", "Omar", "Reyes", "", 0xA1887F);
		nextId = 99;
		maya.bio = "<b>Singer</b> and songwriter.";
		leo.bio = "Actor.";
		follow(alice.id, maya.id);
		follow(alice.id, leo.id);
		follow(bob.id, maya.id);
		follow(maya.id, leo.id);
		follow(leo.id, maya.id);
		Post p1 = addPost(maya.id, "Hello fans! New song out now #music #tour", null, "2015-06-01 10:00:00");
		Post p2 = addPost(maya.id, "Backstage #music", null, "2015-06-02 11:00:00");
		p2.type = "image";
		p2.image = png("post2.png", 600, 400, 0x9575CD);
		p2.height = 400;
		Post p3 = addPost(leo.id, "The #tour starts tomorrow", null, "2015-06-03 12:00:00");
		p3.tagged.add(alice.id);
		p3.tagged.add(maya.id);
		addPost(nina.id, "Fashion week #fashion", null, "2015-06-04 13:00:00");
		p1.likes.add(alice.id);
		p1.likes.add(bob.id);
		p3.likes.add(bob.id);
		p3.likes.add(maya.id);
		comment(p1, alice.id, "Love it!", "2015-06-01 12:00:00");
		addImage(maya.id, png("gallery_maya.png", 400, 400, 0xCE93D8));
		addImage(alice.id, png("gallery_alice.png", 400, 400, 0xEF9A9A));
		Award a = new Award();
		a.id = ++nextAward;
		a.star = maya.id;
		a.name = "Best Song";
		a.image = png("award_maya.png", 400, 200, 0xFFD54F);
		a.desc = "Song of the year";
		a.date = "5/20/2015";
		awards.put(a.id, a);
		// The pictures of the Google and Facebook sign-in stand-ins' accounts (PlusClient's account,
		// and Facebook's Graph API below).
		png("google_user.png", 400, 400, 0xDB4437);
		png("facebook_user.png", 400, 400, 0x3B5998);
		png("facebook_cover.png", 800, 300, 0x8B9DC3);
	}

	private Account seed(int id, boolean star, String user, String first, String last, String location, int rgb) {
		Account a = new Account();
		a.id = id;
		a.star = star;
		a.kind = star ? "star" : "has";
		a.user = user;
		a.pass = user + "123";
		a.first = first;
		a.last = last;
		a.email = user + "@example.com";
		a.phone = "555000" + id;
		a.location = location;
		a.image = png(user + ".png", 200, 200, rgb);
		a.cover = png(user + "_cover.png", 600, 300, rgb);
		accounts.put(id, a);
		return a;
	}

	private String png(String name, int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put(name, out.toByteArray());
		return name;
	}

	// ------------------------------------------------------------------ dispatch

	/** Answers one call; null for a method it does not know. */
	public synchronized Object call(String method, Map<String, String> q, Map<String, Upload> up) {
		switch (method) {
		case "auto_login": return autoLogin(q);
		case "login": return login(q);
		case "register_new": return register(q, up);
		case "userprofile": return userProfile(q);
		case "updateprofile": return updateProfile(fan(q.get("user_id")), q);
		case "updateprofile_star": return updateProfile(star(q.get("star_id")), q);
		case "changePassword": return changePassword(q);
		case "biography": return biography(q);
		case "disablenotification": return notification(q);
		case "logout": return logout(q);
		case "deleteAccount": return deleteAccount(q);
		case "coverImage": return coverImage(q, up);
		case "starlist": return starList(q, false);
		case "mystarlist": return starList(q, true);
		case "userlikeNew": return toggleFollow(fan(q.get("user_id")), star(q.get("star_id")));
		case "startostarlike": return toggleFollow(star(q.get("star_id")), star(q.get("follow_star_id")));
		case "starPostlist": return starPostList(q);
		case "stargallery": return starGallery(q);
		case "fangallery": return fanGallery(q);
		case "postlist": return postList(q);
		case "hashtag": return hashtag(q);
		case "updatePost": return updatePost(q);
		case "addpost": return addPost(q, up);
		case "deletepost": return deletePost(q);
		case "postlike": return postLike(q);
		case "likeList": return likeList(q);
		case "addcomment": return addComment(q);
		case "commentlist": return commentList(q);
		case "sharepost": return sharePost(q);
		case "followerlist": return followerList(q);
		case "followinglist": return followingList(q);
		case "searchtag": return searchTag(q);
		case "trending": return trending(q);
		case "star_award_get": return awardList(q);
		case "delete_award": return deleteAward(q);
		case "addaward": return addAward(q, up);
		case "addgallery": return addGallery(q, up);
		case "deletegallery": return deleteGallery(q);
		case "gallerylike": return galleryLike(q);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static String p(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null ? "" : v.trim();
	}

	private static List<Object> answer(int success, String message) {
		return list(obj("success", success, "message", message));
	}

	private Account account(String id) {
		try {
			return id == null ? null : accounts.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private Account fan(String id) {
		Account a = account(id);
		return a != null && !a.star ? a : null;
	}

	private Account star(String id) {
		Account a = account(id);
		return a != null && a.star ? a : null;
	}

	/** The fan (user_id) or, failing that, the star (star_id) a call is made for. */
	private Account fanOrStar(Map<String, String> q) {
		return q.containsKey("user_id") ? fan(q.get("user_id")) : star(q.get("star_id"));
	}

	/** The id of the one looking, or 0. */
	private int viewer(Map<String, String> q) {
		for (String key : new String[] { "logged_user_id", "logged_star_id", "star_log_id", "user_id", "star_id" }) {
			Account a = account(q.get(key));
			if (a != null) {
				return a.id;
			}
		}
		return 0;
	}

	private Post post(String id) {
		try {
			return id == null ? null : posts.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String url(String file) {
		return file == null || file.isEmpty() ? "" : base + "/files/" + file;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private Account byUser(String user) {
		for (Account a : accounts.values()) {
			if (a.user.equalsIgnoreCase(user)) {
				return a;
			}
		}
		return null;
	}

	/** The ids of the stars the account follows (read only; see follow() for changes). */
	private Set<Integer> following(int id) {
		Set<Integer> s = follows.get(id);
		return s == null ? java.util.Collections.<Integer>emptySet() : s;
	}

	private Set<Integer> follow(int who, int star) {
		Set<Integer> s = follows.computeIfAbsent(who, k -> new LinkedHashSet<Integer>());
		s.add(star);
		return s;
	}

	private List<Account> followers(int star) {
		List<Account> l = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (following(a.id).contains(star)) {
				l.add(a);
			}
		}
		return l;
	}

	private List<Post> postsOf(int star) {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.star == star) {
				l.add(0, p);
			}
		}
		return l;
	}

	private int likeCount(int who) {
		int n = 0;
		for (Post p : posts.values()) {
			n += p.likes.contains(who) ? 1 : 0;
		}
		return n;
	}

	/** A person row: the keys of the star list, follower/like lists, tag buddies and commenters. */
	private Map<String, Object> person(Account a, int viewer) {
		if (a.star) {
			return obj("TagType", "star", "starId", a.id, "StarName", a.first, "StarLastName", a.last,
					"StarImage", url(a.image), "StarCoverImage", url(a.cover), "StarLocation", a.location,
					"StarFavorites", following(viewer).contains(a.id) ? "yes" : "no",
					"FollowerCount", followers(a.id).size(), "FollowingCount", following(a.id).size(),
					"post_count", postsOf(a.id).size());
		}
		return obj("TagType", "user", "userId", a.id, "UserFirstName", a.first, "UserLastName", a.last,
				"UserImage", url(a.image), "UserCoverImage", url(a.cover), "StarLocation", a.location,
				"FollowingCount", following(a.id).size(), "LikeCount", likeCount(a.id), "UserShareCount", a.shares);
	}

	private Map<String, Object> postRow(Post p, int viewer) {
		Account s = accounts.get(p.star);
		List<Object> tags = new ArrayList<Object>();
		for (int id : p.tagged) {
			if (accounts.containsKey(id)) {
				tags.add(person(accounts.get(id), viewer));
			}
		}
		return obj("PostId", p.id, "starId", s.id, "StarName", s.first, "StarLastName", s.last,
				"StarImage", url(s.image), "StarCoverImage", url(s.cover), "StarLocation", s.location,
				"FollowerCount", followers(s.id).size(), "FollowingCount", following(s.id).size(),
				"PostText", p.text, "PostType", p.type, "PostImage", url(p.image), "PostImageHeight", p.height,
				"PostVideo", url(p.video), "PostVideoThumb", url(p.thumb), "PostAudio", url(p.audio),
				"PostDate", p.date, "PostLikeCount", p.likes.size(), "PostCommentCount", p.comments.size(),
				"PostLike", p.likes.contains(viewer) ? "yes" : "no", "tagebuddy", tags);
	}

	private List<Object> postRows(Collection<Post> ps, int viewer) {
		List<Object> rows = new ArrayList<Object>();
		for (Post p : ps) {
			rows.add(postRow(p, viewer));
		}
		return rows;
	}

	/** All rows, the first carrying success 1; [{"success":0}] when there are none. */
	private static List<Object> all(List<Object> rows) {
		if (rows.isEmpty()) {
			return list(obj("success", 0));
		}
		first(rows).put("success", 1);
		return rows;
	}

	/**
	 * Rows 0..offset-1 (the app asks for the whole list so far: 10, 20, ... or 20, 40, ...), the first
	 * carrying success, record_available ("yes" when more rows exist) and record_count (the total).
	 */
	private static List<Object> page(List<Object> rows, Map<String, String> q) {
		if (rows.isEmpty()) {
			return list(obj("success", 0));
		}
		int total = rows.size();
		int n = total;
		try {
			int offset = Integer.parseInt(p(q, "offset"));
			if (offset > 0) {
				n = Math.min(offset, total);
			}
		} catch (NumberFormatException e) {
			// no offset: everything
		}
		List<Object> out = new ArrayList<Object>(rows.subList(0, n));
		Map<String, Object> first = first(out);
		first.put("success", 1);
		first.put("record_available", total > n ? "yes" : "no");
		first.put("record_count", total);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> first(List<Object> rows) {
		return (Map<String, Object>) rows.get(0);
	}

	private String save(Upload u) {
		String name = u.filename.replace('\\', '/');
		try {
			name = java.net.URLDecoder.decode(name, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			// keep it
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		name = (++nextFile) + "_" + (name.isEmpty() ? "file" : name);
		files.put(name, u.data);
		return name;
	}

	private static int height(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			return img == null ? 0 : img.getHeight();
		} catch (IOException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ accounts

	private Object autoLogin(Map<String, String> q) {
		Account a = fanOrStar(q);
		if (a == null) {
			return answer(0, "User not found.");
		}
		a.token = p(q, "device_token");
		if (!a.star && q.containsKey("notification_status")) {
			a.notification = p(q, "notification_status");
		}
		return answer(1, "Login successful.");
	}

	private Object login(Map<String, String> q) {
		boolean star = p(q, "user_type").equalsIgnoreCase("star");
		Account a = byUser(p(q, "username"));
		if (a == null || a.star != star || a.pass.isEmpty() || !a.pass.equals(q.get("password"))) {
			return list(obj("success", 0, "message", "Invalid username or password.",
					"Message", "Invalid username or password."));
		}
		if (q.containsKey("device_token")) {
			a.token = p(q, "device_token");
		}
		return list(obj("success", 1, "message", "Login successful.", "Message", "Login successful.",
				star ? "star_id" : "user_id", a.id, "user_type", a.kind));
	}

	private Object register(Map<String, String> q, Map<String, Upload> up) {
		String type = p(q, "user_type");
		String user = p(q, "username");
		if (user.isEmpty()) {
			return list(obj("success", 0, "Message", "Username is required.", "message", "Username is required."));
		}
		if (byUser(user) != null) {
			return list(obj("success", 0, "Message", "Username Already exists.", "message", "Username Already exists."));
		}
		Account a = new Account();
		a.id = ++nextId;
		a.star = type.equals("star");
		a.kind = type.isEmpty() ? "has" : type;
		a.user = user;
		// A star signs up without a password (the real service sent one); here it is the user name.
		a.pass = q.containsKey("password") ? q.get("password") : user;
		a.first = p(q, "first_name");
		a.last = p(q, "last_name");
		a.email = p(q, "email");
		a.phone = p(q, "phone_no");
		a.location = p(q, "location");
		a.token = p(q, "device_token");
		a.notification = q.containsKey("notification_status") ? p(q, "notification_status") : "1";
		a.socialId = p(q, "facebook_id") + p(q, "twitter_id") + p(q, "google_id");
		if (up.containsKey("fileName")) {
			a.image = save(up.get("fileName"));
		}
		if (up.containsKey("fileCover")) {
			a.cover = save(up.get("fileCover"));
		}
		accounts.put(a.id, a);
		return list(obj("success", 1, "Message", "Registered successfully.", "message", "Registered successfully.",
				a.star ? "star_id" : "user_id", a.id));
	}

	private Object userProfile(Map<String, String> q) {
		Account a = fanOrStar(q);
		if (a == null) {
			return list(obj("success", 0));
		}
		if (a.star) {
			return list(obj("success", 1, "star_name", a.first, "star_last_name", a.last, "user_name", a.user,
					"phone_no", a.phone, "email", a.email, "location", a.location, "star_image", url(a.image),
					"cover_image", url(a.cover), "follower_count", followers(a.id).size(),
					"following_count", following(a.id).size(), "post_count", postsOf(a.id).size()));
		}
		return list(obj("success", 1, "first_name", a.first, "last_name", a.last, "user_name", a.user,
				"phone_no", a.phone, "email", a.email, "location", a.location, "user_image", url(a.image),
				"user_cover_image", url(a.cover), "following_count", following(a.id).size(),
				"Share", a.shares, "like_count", likeCount(a.id)));
	}

	private Object updateProfile(Account a, Map<String, String> q) {
		if (a == null) {
			return answer(0, "User not found.");
		}
		String user = p(q, "username");
		Account other = byUser(user);
		if (other != null && other != a) {
			return answer(0, "Username Already exists.");
		}
		if (!user.isEmpty()) {
			a.user = user;
		}
		a.first = q.containsKey("first_name") ? p(q, "first_name") : a.first;
		a.last = q.containsKey("last_name") ? p(q, "last_name") : a.last;
		a.email = q.containsKey("email") ? p(q, "email") : a.email;
		a.phone = q.containsKey("phone_no") ? p(q, "phone_no") : a.phone;
		a.location = q.containsKey("location") ? p(q, "location") : a.location;
		return answer(1, "Profile updated.");
	}

	private Object changePassword(Map<String, String> q) {
		Account a = fanOrStar(q);
		if (a == null) {
			return answer(0, "User not found.");
		}
		if (!a.pass.equals(q.get("password"))) {
			return answer(0, "Old password is wrong.");
		}
		String np = q.get("newpassword");
		if (np == null || np.isEmpty()) {
			return answer(0, "New password is empty.");
		}
		a.pass = np;
		return answer(1, "Password changed.");
	}

	private Object biography(Map<String, String> q) {
		Account a = star(q.get("star_id"));
		if (a == null) {
			return list(obj("success", 0, "biography", ""));
		}
		if (p(q, "type").equals("update")) {
			a.bio = q.containsKey("description") ? q.get("description") : "";
		}
		return list(obj("success", 1, "biography", a.bio));
	}

	private Object notification(Map<String, String> q) {
		Account a = fanOrStar(q);
		if (a == null) {
			return answer(0, "User not found.");
		}
		a.notification = p(q, "notification_status").equals("0") ? "0" : "1";
		return answer(1, a.notification.equals("1") ? "Notifications on." : "Notifications off.");
	}

	/** Forgets the device token wherever it is held; the session itself lives in the app. */
	private Object logout(Map<String, String> q) {
		String token = p(q, "device_token");
		int n = 0;
		for (Account a : accounts.values()) {
			if (!token.isEmpty() && a.token.equals(token)) {
				a.token = "";
				n++;
			}
		}
		return list(obj("success", 1, "message", "Logged out.", "devices", n));
	}

	private Object deleteAccount(Map<String, String> q) {
		Account a = q.containsKey("fan_id") ? fan(q.get("fan_id"))
				: q.containsKey("user_id") ? fan(q.get("user_id")) : star(q.get("star_id"));
		if (a == null) {
			return answer(0, "Account not found.");
		}
		int id = a.id;
		accounts.remove(id);
		follows.remove(id);
		for (Set<Integer> s : follows.values()) {
			s.remove(id);
		}
		posts.values().removeIf(p -> p.star == id);
		for (Post p : posts.values()) {
			p.likes.remove(id);
			p.tagged.remove(Integer.valueOf(id));
			p.comments.removeIf(c -> c.author == id);
		}
		images.values().removeIf(i -> i.owner == id);
		for (Image i : images.values()) {
			i.likes.remove(id);
		}
		awards.values().removeIf(w -> w.star == id);
		return answer(1, "Account deleted.");
	}

	private Object coverImage(Map<String, String> q, Map<String, Upload> up) {
		Account a = fanOrStar(q);
		boolean cover = p(q, "type").equals("coverimage");
		Upload u = up.get(cover ? "fileCover" : "fileName");
		if (a == null || u == null) {
			return answer(0, a == null ? "User not found." : "No image.");
		}
		String name = save(u);
		if (cover) {
			a.cover = name;
		} else {
			a.image = name;
		}
		return list(obj("success", 1, "message", cover ? "Cover photo updated." : "Profile photo updated.",
				"image", url(name)));
	}

	// ------------------------------------------------------------------ stars and following

	private Object starList(Map<String, String> q, boolean mine) {
		int v = viewer(q);
		List<Object> rows = new ArrayList<Object>();
		if (mine) {
			for (int id : following(v)) {
				rows.add(person(accounts.get(id), v));
			}
		} else {
			for (Account a : accounts.values()) {
				if (a.star && a.id != v) {
					rows.add(person(a, v));
				}
			}
		}
		return all(rows);
	}

	private Object toggleFollow(Account who, Account star) {
		if (who == null || star == null) {
			return answer(0, "Fan or star not found.");
		}
		if (who == star) {
			return answer(0, "You cannot follow yourself.");
		}
		if (following(who.id).remove(star.id)) {
			return answer(1, "You unliked star");
		}
		follow(who.id, star.id);
		return answer(1, "You liked star");
	}

	private Object starPostList(Map<String, String> q) {
		Account s = star(q.get("star_detail_id"));
		if (s == null) {
			return list(obj("success", 0, "follower_count", 0));
		}
		List<Object> rows = postRows(postsOf(s.id), viewer(q));
		if (rows.isEmpty()) {
			return list(obj("success", 0, "follower_count", followers(s.id).size()));
		}
		return page(rows, q);
	}

	private Object starGallery(Map<String, String> q) {
		Account s = star(q.get("star_id"));
		if (s == null) {
			return obj("success", 0);
		}
		int v = viewer(q);
		List<Object> gallery = new ArrayList<Object>();
		for (Image i : images.values()) {
			if (i.owner == s.id) {
				gallery.add(obj("PostType", "gallery", "ImageId", i.id, "ImageStarName", url(i.file),
						"ImageLike", i.likes.contains(v) ? "yes" : "no", "LikeCount", i.likes.size()));
			}
		}
		for (Post p : postsOf(s.id)) {
			if (p.type.equals("image")) {
				gallery.add(obj("PostType", "post", "PostId", p.id, "ImageStarName", url(p.image),
						"ImageLike", p.likes.contains(v) ? "yes" : "no", "LikeCount", p.likes.size()));
			}
		}
		List<Object> award = new ArrayList<Object>();
		for (Award w : awards.values()) {
			if (w.star == s.id) {
				award.add(obj("AwardId", w.id, "AwardName", w.name, "AwardImage", url(w.image), "AwardDesc", w.desc,
						"AwardDate", w.date));
			}
		}
		return obj("success", 1, "star_description", s.bio, "follower_count", followers(s.id).size(),
				"star_gallery", gallery.isEmpty() ? list(obj("success", 0)) : gallery,
				"star_award", award.isEmpty() ? list(obj("success", 0)) : award);
	}

	private Object fanGallery(Map<String, String> q) {
		Account a = account(q.get("user_id"));
		List<Object> rows = new ArrayList<Object>();
		for (Image i : images.values()) {
			if (a != null && i.owner == a.id) {
				rows.add(obj("ImageId", i.id, "userId", a.id, "fangalleryimage", url(i.file)));
			}
		}
		return all(rows);
	}

	private Object followerList(Map<String, String> q) {
		Account s = star(q.get("star_id"));
		int v = viewer(q);
		List<Object> rows = new ArrayList<Object>();
		if (s != null) {
			for (Account a : followers(s.id)) {
				rows.add(person(a, v));
			}
		}
		return page(rows, q);
	}

	private Object followingList(Map<String, String> q) {
		Account who = fanOrStar(q);
		int v = viewer(q);
		List<Object> rows = new ArrayList<Object>();
		if (who != null) {
			for (int id : following(who.id)) {
				rows.add(person(accounts.get(id), v));
			}
		}
		return page(rows, q);
	}

	/** The star's buddies to tag: its followers and the stars it follows. */
	private Object searchTag(Map<String, String> q) {
		Account s = star(q.get("star_id"));
		List<Object> rows = new ArrayList<Object>();
		if (s != null) {
			Set<Integer> ids = new LinkedHashSet<Integer>();
			for (Account a : followers(s.id)) {
				ids.add(a.id);
			}
			ids.addAll(following(s.id));
			for (int id : ids) {
				rows.add(person(accounts.get(id), s.id));
			}
		}
		return all(rows);
	}

	// ------------------------------------------------------------------ posts

	private static final Pattern HASH = Pattern.compile("#(\\w+)");

	private static List<String> tags(Map<String, String> q, String text) {
		List<String> tags = new ArrayList<String>();
		if (q.containsKey("hashtage")) {
			for (String t : q.get("hashtage").split(",")) {
				t = t.trim().replace("#", "");
				if (!t.isEmpty()) {
					tags.add(t);
				}
			}
		} else {
			Matcher m = HASH.matcher(text);
			while (m.find()) {
				tags.add(m.group(1));
			}
		}
		return tags;
	}

	private Post addPost(int star, String text, Map<String, String> q, String date) {
		Post p = new Post();
		p.id = ++nextPost;
		p.star = star;
		p.text = text;
		p.date = date;
		p.tags = tags(q == null ? new HashMap<String, String>() : q, text);
		for (String t : p.tags) {
			if (!tagIds.containsKey(t.toLowerCase())) {
				tagIds.put(t.toLowerCase(), tagIds.size() + 1);
			}
		}
		posts.put(p.id, p);
		return p;
	}

	private Object postList(Map<String, String> q) {
		Account a = fanOrStar(q);
		if (a == null) {
			return list(obj("success", 0));
		}
		List<Post> ps = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (following(a.id).contains(p.star) || p.star == a.id) {
				ps.add(0, p);
			}
		}
		List<Object> out = page(postRows(ps, a.id), q);
		if (a.star && !ps.isEmpty()) {
			first(out).put("log_star_name", a.first);
			first(out).put("log_star_last_name", a.last);
		}
		return out;
	}

	private Object hashtag(Map<String, String> q) {
		String tag = p(q, "tagname").replace("#", "");
		List<Post> ps = new ArrayList<Post>();
		for (Post p : posts.values()) {
			for (String t : p.tags) {
				if (t.equalsIgnoreCase(tag)) {
					ps.add(0, p);
					break;
				}
			}
		}
		return page(postRows(ps, viewer(q)), q);
	}

	private Object updatePost(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		if (p == null) {
			return answer(0, "Post not found.");
		}
		p.text = q.containsKey("post") ? q.get("post").trim() : p.text;
		p.tags = tags(q, p.text);
		for (String t : p.tags) {
			if (!tagIds.containsKey(t.toLowerCase())) {
				tagIds.put(t.toLowerCase(), tagIds.size() + 1);
			}
		}
		return answer(1, "Post updated.");
	}

	/**
	 * addpost.php?method=addpost&star_id=&post=&hashtage=a,b&type=text|image|video|audio
	 * &tag_user_id=1,2&tag_star_id=12; parts fileName (image, or the audio), file1 + file2 (video and
	 * its thumbnail), audioimage (the audio's picture).
	 */
	private Object addPost(Map<String, String> q, Map<String, Upload> up) {
		Account s = star(q.get("star_id"));
		if (s == null) {
			return answer(0, "Star not found.");
		}
		String type = p(q, "type").toLowerCase();
		if (type.isEmpty()) {
			type = up.containsKey("file1") ? "video"
					: up.containsKey("audioimage") ? "audio" : up.containsKey("fileName") ? "image" : "text";
		}
		Post p = addPost(s.id, q.containsKey("post") ? q.get("post").trim() : "", q, now());
		p.type = type;
		if (type.equals("image") && up.containsKey("fileName")) {
			p.image = save(up.get("fileName"));
			p.height = height(up.get("fileName").data);
		} else if (type.equals("video")) {
			p.video = up.containsKey("file1") ? save(up.get("file1")) : "";
			p.thumb = up.containsKey("file2") ? save(up.get("file2")) : "";
		} else if (type.equals("audio")) {
			p.audio = up.containsKey("fileName") ? save(up.get("fileName")) : "";
			if (up.containsKey("audioimage")) {
				p.image = save(up.get("audioimage"));
				p.height = height(up.get("audioimage").data);
			}
		}
		for (String key : new String[] { "tag_user_id", "tag_star_id" }) {
			for (String id : p(q, key).split(",")) {
				Account a = account(id);
				if (a != null && !p.tagged.contains(a.id)) {
					p.tagged.add(a.id);
				}
			}
		}
		return list(obj("success", 1, "message", "Post added.", "PostId", p.id));
	}

	private Object deletePost(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		Account s = star(q.get("star_id"));
		if (p == null || (q.containsKey("star_id") && (s == null || s.id != p.star))) {
			return answer(0, "Post not deleted.");
		}
		posts.remove(p.id);
		return answer(1, "Post deleted.");
	}

	private Object postLike(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		Account a = fanOrStar(q);
		if (p == null || a == null) {
			return answer(0, "Post or user not found.");
		}
		boolean liked = !p.likes.remove(a.id);
		if (liked) {
			p.likes.add(a.id);
		}
		return list(obj("success", 1, "message", liked ? "Post liked." : "Post unliked.",
				"PostLike", liked ? "yes" : "no", "PostLikeCount", p.likes.size()));
	}

	private Object likeList(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		int v = viewer(q);
		List<Object> rows = new ArrayList<Object>();
		if (p != null) {
			for (int id : p.likes) {
				rows.add(person(accounts.get(id), v));
			}
		}
		return page(rows, q);
	}

	private void comment(Post p, int author, String text, String date) {
		Comment c = new Comment();
		c.id = ++nextComment;
		c.author = author;
		c.text = text;
		c.date = date;
		p.comments.add(c);
	}

	private Object addComment(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		Account a = fanOrStar(q);
		String text = p(q, "comment");
		if (p == null || a == null || text.isEmpty()) {
			return answer(0, "Comment not added.");
		}
		comment(p, a.id, text, now());
		return list(obj("success", 1, "message", "Comment added.", "PostCommentCount", p.comments.size()));
	}

	/** Oldest first; each row is the commenter's person row plus CommentId, Comment and CommentDate. */
	private Object commentList(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		int v = viewer(q);
		List<Object> rows = new ArrayList<Object>();
		if (p != null) {
			for (Comment c : p.comments) {
				Map<String, Object> row = person(accounts.get(c.author), v);
				row.put("CommentId", c.id);
				row.put("Comment", c.text);
				row.put("CommentDate", c.date);
				rows.add(row);
			}
		}
		return page(rows, q);
	}

	private Object sharePost(Map<String, String> q) {
		Post p = post(q.get("post_id"));
		Account a = fanOrStar(q);
		if (p == null || a == null) {
			return answer(0, "Post or user not found.");
		}
		p.shares++;
		a.shares++;
		return list(obj("success", 1, "message", "Post shared.", "UserShareCount", a.shares));
	}

	// ------------------------------------------------------------------ trending

	private Object trending(Map<String, String> q) {
		final int v = viewer(q);
		List<Account> stars = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.star) {
				stars.add(a);
			}
		}
		List<Account> top = new ArrayList<Account>(stars);
		top.sort(Comparator.comparingInt((Account a) -> -followers(a.id).size()).thenComparingInt(a -> a.id));
		List<Object> topStars = new ArrayList<Object>();
		for (Account a : top.subList(0, Math.min(5, top.size()))) {
			topStars.add(person(a, v));
		}
		List<Post> ps = new ArrayList<Post>(posts.values());
		ps.sort(Comparator.comparingInt((Post p) -> -p.likes.size()).thenComparingInt(p -> -p.comments.size())
				.thenComparingInt(p -> -p.id));
		List<Object> topPosts = postRows(ps.subList(0, Math.min(5, ps.size())), v);
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Map<String, String> names = new HashMap<String, String>();
		for (Post p : posts.values()) {
			for (String t : new LinkedHashSet<String>(p.tags)) {
				String k = t.toLowerCase();
				counts.put(k, counts.getOrDefault(k, 0) + 1);
				names.putIfAbsent(k, t);
			}
		}
		List<String> keys = new ArrayList<String>(counts.keySet());
		keys.sort(Comparator.comparingInt((String k) -> -counts.get(k)));
		List<Object> topTags = new ArrayList<Object>();
		for (String k : keys.subList(0, Math.min(10, keys.size()))) {
			topTags.add(obj("TagId", tagIds.get(k), "TagName", names.get(k), "TagCount", counts.get(k)));
		}
		stars.sort(Comparator.comparingInt((Account a) -> -a.id));
		List<Object> recent = new ArrayList<Object>();
		for (Account a : stars.subList(0, Math.min(10, stars.size()))) {
			recent.add(person(a, v));
		}
		return obj("success", 1, "top_five_star", all(topStars), "top_five_post", all(topPosts),
				"top_ten_hashtag", all(topTags), "recent_celebrity", all(recent));
	}

	// ------------------------------------------------------------------ awards and galleries

	private Object awardList(Map<String, String> q) {
		Account s = star(q.get("star_id"));
		List<Object> rows = new ArrayList<Object>();
		for (Award w : awards.values()) {
			if (s != null && w.star == s.id) {
				rows.add(0, obj("AwardId", w.id, "starId", w.star, "AwardName", w.name, "AwardImage", url(w.image),
						"AwardDate", w.date, "AwardDesc", w.desc));
			}
		}
		return all(rows);
	}

	private Object deleteAward(Map<String, String> q) {
		try {
			return awards.remove(Integer.valueOf(p(q, "award_id"))) != null ? answer(1, "Award deleted.")
					: answer(0, "Award not found.");
		} catch (NumberFormatException e) {
			return answer(0, "Award not found.");
		}
	}

	private Object addAward(Map<String, String> q, Map<String, Upload> up) {
		Account s = star(q.get("star_id"));
		if (s == null || p(q, "award_name").isEmpty()) {
			return answer(0, "Achievement not added.");
		}
		Award w = new Award();
		w.id = ++nextAward;
		w.star = s.id;
		w.name = p(q, "award_name");
		w.desc = p(q, "description");
		w.date = p(q, "award_date");
		w.image = up.containsKey("fileName") ? save(up.get("fileName")) : "";
		awards.put(w.id, w);
		return list(obj("success", 1, "message", "Achievement added.", "AwardId", w.id));
	}

	private Image addImage(int owner, String file) {
		Image i = new Image();
		i.id = ++nextImage;
		i.owner = owner;
		i.file = file;
		images.put(i.id, i);
		return i;
	}

	private Image image(String id) {
		try {
			return id == null ? null : images.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** addgallery.php?method=addgallery&user_id= or &star_id=, with the file part imageName. */
	private Object addGallery(Map<String, String> q, Map<String, Upload> up) {
		Account a = fanOrStar(q);
		Upload u = up.get("imageName");
		if (a == null || u == null) {
			return answer(0, "Image not added.");
		}
		Image i = addImage(a.id, save(u));
		return list(obj("success", 1, "message", "Image added.", "ImageId", i.id, "ImageStarName", url(i.file)));
	}

	private Object deleteGallery(Map<String, String> q) {
		Image i = image(q.get("image_id"));
		Account a = q.containsKey("user_id") || q.containsKey("star_id") ? fanOrStar(q) : null;
		if (i == null || (a == null && (q.containsKey("user_id") || q.containsKey("star_id")))
				|| (a != null && a.id != i.owner)) {
			return answer(0, "Image not deleted.");
		}
		images.remove(i.id);
		return answer(1, "Image deleted.");
	}

	private Object galleryLike(Map<String, String> q) {
		Image i = image(q.get("image_id"));
		Account a = fanOrStar(q);
		if (i == null || a == null) {
			return answer(0, "Image or user not found.");
		}
		boolean liked = !i.likes.remove(a.id);
		if (liked) {
			i.likes.add(a.id);
		}
		return list(obj("success", 1, "message", liked ? "Image liked." : "Image unliked.",
				"ImageLike", liked ? "yes" : "no", "LikeCount", i.likes.size()));
	}
}
