/*
 * Part of the stand-in for the app's REST server: the in-memory store, seeded from data.json
 * (field names as in that file) and the seeded files under upload/.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	static class User {
		String ID, Nick, Face, Mobile, Password;
		transient boolean staff;
	}

	static class Subject {
		int ID;
		String Title, Content, Tag, Intime, UserID;
		List<String> Pictures;
	}

	static class Comment {
		int ID, SubjectID;
		String Content, UserID, Intime;
		boolean IsOfficial;
		transient List<Reply> replies = new ArrayList<Reply>();
	}

	static class Reply {
		int ID, CommentID;
		String Content, UserID, Intime;
	}

	static class Consult {
		int ID;
		String FromID, ToID, Content, Intime;
	}

	static class Sign {
		int ID;
		String Face, Nice, Name, Specialty, Grade, Contact, Tel, Address, ComeTime, Intime;
		boolean Read;
	}

	static class LinkInfo {
		int Type;
		String Param;
	}

	static class Message {
		int ID;
		String Subject, Content, Intime;
		boolean IsRead;
		LinkInfo Link;
	}

	String SchoolName;
	int AttentionCount;
	List<String> Platforms;
	List<String> Files;
	List<User> Staff, Students;
	List<Subject> Threads;
	List<Comment> Comments;
	List<Reply> Replies;
	List<Consult> Consults;
	Map<String, Boolean> ConsultRead;
	List<Sign> SchoolSigns;
	List<Message> Messages;

	transient Map<String, User> users = new LinkedHashMap<String, User>();
	transient Map<String, byte[]> files = new HashMap<String, byte[]>();
	transient Map<String, String> tokens = new HashMap<String, String>();
	transient Map<String, String> codes = new HashMap<String, String>();
	transient int nextSubject, nextReply, nextConsult;

	static Store load() throws IOException {
		Store s = new Gson().fromJson(new String(read("data.json"), StandardCharsets.UTF_8), Store.class);
		for (User u : s.Staff) {
			u.staff = true;
			s.users.put(u.ID, u);
		}
		for (User u : s.Students) {
			s.users.put(u.ID, u);
		}
		for (String name : s.Files) {
			s.files.put("/Upload/" + name, read("upload/" + name));
		}
		for (Reply r : s.Replies) {
			s.comment(r.CommentID).replies.add(r);
		}
		for (Subject t : s.Threads) {
			s.nextSubject = Math.max(s.nextSubject, t.ID);
		}
		for (Comment c : s.Comments) {
			s.nextReply = Math.max(s.nextReply, c.ID);
		}
		for (Reply r : s.Replies) {
			s.nextReply = Math.max(s.nextReply, r.ID);
		}
		for (Consult m : s.Consults) {
			s.nextConsult = Math.max(s.nextConsult, m.ID);
		}
		return s;
	}

	// stubs/server/standin/<name> from the working directory (the project root), else the class path
	private static byte[] read(String name) throws IOException {
		Path p = Paths.get("stubs/server/standin", name);
		if (java.nio.file.Files.exists(p)) {
			return java.nio.file.Files.readAllBytes(p);
		}
		try (InputStream in = Store.class.getResourceAsStream("/standin/" + name)) {
			if (in == null) {
				throw new IOException("standin/" + name + " not found");
			}
			return in.readAllBytes();
		}
	}

	Subject subject(int id) {
		for (Subject t : Threads) {
			if (t.ID == id)
				return t;
		}
		return null;
	}

	Comment comment(int id) {
		for (Comment c : Comments) {
			if (c.ID == id)
				return c;
		}
		return null;
	}

	boolean replied(Subject t) {
		for (Comment c : Comments) {
			if (c.SubjectID == t.ID && c.IsOfficial)
				return true;
		}
		return false;
	}

	User staffByMobile(String mobile) {
		for (User u : Staff) {
			if (u.Mobile.equals(mobile))
				return u;
		}
		return null;
	}

	// the messages between that student and the school, oldest first
	List<Consult> conversation(String studentId) {
		List<Consult> list = new ArrayList<Consult>();
		for (Consult m : Consults) {
			if (m.FromID.equals(studentId) || m.ToID.equals(studentId))
				list.add(m);
		}
		list.sort((a, b) -> a.Intime.equals(b.Intime) ? a.ID - b.ID : a.Intime.compareTo(b.Intime));
		return list;
	}
}
