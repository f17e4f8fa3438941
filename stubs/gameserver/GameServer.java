// Stand-in for the game's multiplayer server (the api.php behind AsynchronousMethods.DATABASE_IP),
// not rebuilt in full: it answers the "_function"s that the workers in com.sytera.multiplayer send,
// written from those calls and their callers. Plain JDK HTTP on 127.0.0.1; users and challenges
// live in memory. A form POST (ISO-8859-1 urlencoded) is answered {"functionOutcome": {...}},
// computed from what was posted; an unknown user or challenge gets an empty outcome.
// Start: java -cp target/classes gameserver.GameServer [port], then run the game with
// -Dserver.url=http://127.0.0.1:<port>/api.php
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;

/**
 * Runs a small JSON-over-HTTP API on the loopback address. The single handler decodes a form body,
 * hands it to answer, and wraps the returned map as {"functionOutcome": ...} through json. answer
 * switches on "_function" and reads or changes the in-memory users and challenges maps. It is
 * synchronized, so calls that touch those maps and the shared id counter do not interleave. A
 * challenge moves in rounds: Challenge_Send opens the first round, and each accepted
 * Challenge_Reply settles a round, swaps the two roles and opens the next round through newRound.
 */
public class GameServer {

	public static class User {
		public String id, alias, facebookId, gcmId = "";
		public int wins, score;
	}

	/** The challenger has raced the current round (level, time, ghost); the challengee races it next. */
	public static class Challenge {
		/**
		 * time and ghost belong to the current challenger's run; dateAdded is reset by every
		 * newRound, so it dates the latest round, not the challenge's creation.
		 */
		public String id, challenger, challengee, ghost, version, dateAdded;
		/**
		 * iterations counts settled rounds, and a reply is accepted only if it quotes this number.
		 */
		public int level, prevLevel, iterations;
		public long time;
		/** Per user id: wins in this challenge, and that player's time and ghost of the previous round. */
		public final Map<String, Integer> wins = new HashMap<String, Integer>();
		public final Map<String, Long> prevTime = new HashMap<String, Long>();
		public final Map<String, String> prevGhost = new HashMap<String, String>();

		/**
		 * Any id that is not the challenger gives the challengee, even an id outside this
		 * challenge, so callers check membership with in first.
		 */
		String other(String userId) {
			return userId.equals(challenger) ? challengee : challenger;
		}
	}

	/**
	 * Insertion order is kept, so Challenge_Get lists challenges oldest first.
	 */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Challenge> challenges = new LinkedHashMap<String, Challenge>();
	private final HttpServer http;
	private final Random random = new Random();
	/**
	 * A single counter serves both users and challenges, so ids are "1", "2", ... and no user
	 * shares an id with a challenge.
	 */
	private int lastId = 0;

	public GameServer(int port) throws IOException {
		// Port 0 lets the system choose a free port, which url() then reports.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			// Each pair is split at its first '='; a key with no '=' maps to "", and an empty body
			// gives a single "" key.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
			}
			Object outcome;
			try {
				outcome = answer(form);
			} catch (RuntimeException e) { // e.g. a number that does not parse
				outcome = Map.of("error", e.toString());
			}
			// The reply is encoded as UTF-8 even though the request is decoded as ISO-8859-1.
			byte[] body = ("{\"functionOutcome\": " + json(outcome) + "}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Game server stand-in at " + new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	synchronized Map<String, Object> answer(Map<String, String> p) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		String function = p.getOrDefault("_function", "");
		User user = users.get(p.get("userId"));
		Challenge ch = challenges.get(p.get("challengeId"));
		// This is true only when both the user and the challenge exist and the user is one of its
		// two sides, so cases guarded by it may dereference both.
		boolean takesPart = in(ch, user);
		switch (function) {
		case "Server_Check":
			out.put("users", users.size());
			out.put("challenges", challenges.size());
			break;
		case "User_Create":
			user = new User();
			// The id is incremented before use, so the first user gets "1".
			user.id = "" + ++lastId;
			user.alias = p.getOrDefault("alias", "");
			user.facebookId = p.getOrDefault("userFacebookId", "");
			users.put(user.id, user);
			out.put("userId", user.id);
			break;
		case "User_EditAlias":
			if (user != null) out.put("alias", user.alias = p.get("alias"));
			break;
		case "User_SetGCMId":
			if (user != null) out.put("gcmId", user.gcmId = p.get("gcmId"));
			break;
		case "User_GetData":
			if (user != null) {
				out.put("wins", user.wins);
				out.put("score", user.score);
			}
			break;
		case "User_SetFacebookId": { // the account that has this Facebook id stays its owner
			// The lookup comes first: if user 3 sends a Facebook id held by user 1, user 3 is left
			// unchanged and existingId is "1". If neither account exists, the outcome is empty.
			User owner = byFacebook(p.get("userFacebookId"));
			if (owner == null && user != null) {
				(owner = user).facebookId = p.get("userFacebookId");
			}
			if (owner != null) out.put("existingId", owner.id);
			break;
		}
		case "User_GetRandomOpponent": {
			List<User> others = new ArrayList<User>(users.values());
			// When the user is unknown, removing null changes nothing, and the check below returns
			// an empty outcome.
			others.remove(user);
			if (user != null && !others.isEmpty()) {
				User opponent = others.get(random.nextInt(others.size()));
				out.put("id", opponent.id);
				out.put("alias", opponent.alias);
				out.put("facebookId", opponent.facebookId);
			}
			break;
		}
		case "Account_GetFacebookUser": {
			User friend = byFacebook(p.get("userFacebookId"));
			if (friend != null && user != null) {
				out.put("id", friend.id);
				boolean exists = false;
				for (Challenge c : challenges.values()) {
					// The scan goes through every challenge and reports true if any one includes
					// both players.
					exists |= in(c, user) && in(c, friend);
				}
				out.put("challengeExists", exists);
			}
			break;
		}
		case "Challenge_Send":
			if (user != null && users.containsKey(p.get("challengeeId")) && !user.id.equals(p.get("challengeeId"))) {
				ch = new Challenge();
				ch.id = "" + ++lastId;
				ch.challenger = user.id;
				ch.challengee = p.get("challengeeId");
				// newRound can throw on a missing level or challengerTime, and it runs before put,
				// so a bad request stores no challenge.
				newRound(ch, p);
				challenges.put(ch.id, ch);
				out.put("challengeId", ch.id);
			}
			break;
		case "Challenge_Reply": // from the challengee: its run of this round, and the next round it sets
			// The value is compared as a string. With iterations at 2, a reply must send "2";
			// after it the count is 3, so resending the same reply changes nothing.
			if (ch != null && p.getOrDefault("iterations", "").equals("" + ch.iterations)) {
				// The time is parsed before any field changes, so an unparsable prevTime leaves
				// the challenge untouched.
				long replyTime = Long.parseLong(p.get("prevTime"));
				ch.prevLevel = ch.level;
				ch.prevTime.put(ch.challenger, ch.time);
				ch.prevGhost.put(ch.challenger, ch.ghost);
				ch.prevTime.put(ch.challengee, replyTime);
				ch.prevGhost.put(ch.challengee, p.getOrDefault("prevGhost", ""));
				// the faster time wins the round; a tie goes to the challenger, as the game counts it
				String winner = replyTime < ch.time ? ch.challengee : ch.challenger;
				ch.wins.merge(winner, 1, Integer::sum);
				users.get(winner).wins++;
				// The replier becomes the challenger, and newRound takes its new run from
				// challengerTime and challengerGhost in this same request.
				String replier = ch.challengee;
				ch.challengee = ch.challenger;
				ch.challenger = replier;
				ch.iterations++;
				newRound(ch, p);
				out.put("winner", winner);
				out.put("iterations", ch.iterations);
			}
			break;
		case "Challenge_Get": {
			List<Object> list = new ArrayList<Object>();
			for (Challenge c : challenges.values()) {
				// in returns false for an unknown user, so user.id is read only for a real
				// participant.
				if (!in(c, user)) continue;
				User other = users.get(c.other(user.id));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("challengeId", c.id);
				m.put("challenger", c.challenger);
				m.put("challengee", c.challengee);
				m.put("dateAdded", c.dateAdded);
				m.put("level", c.level);
				m.put("time", c.time);
				m.put("opponentAlias", other.alias);
				m.put("opponentGlobalScore", other.score);
				m.put("prevLevel", c.prevLevel);
				// prevTime1 is the viewer's time and prevTime2 the opponent's; both are 0 until a
				// round has been settled.
				m.put("prevTime1", c.prevTime.getOrDefault(user.id, 0L));
				m.put("prevTime2", c.prevTime.getOrDefault(other.id, 0L));
				m.put("versionNumber", c.version);
				// Wins are read by the current roles, which swap after every round.
				m.put("challengerWins", c.wins.getOrDefault(c.challenger, 0));
				m.put("challengeeWins", c.wins.getOrDefault(c.challengee, 0));
				m.put("iterations", c.iterations);
				// The key is named after the opponent's role as seen by the viewer.
				m.put(user.id.equals(c.challenger) ? "challengeeFacebook" : "challengerFacebook", other.facebookId);
				list.add(m);
			}
			out.put("challenges", list);
			break;
		}
		case "Challenge_GetCount": {
			int count = 0;
			for (Challenge c : challenges.values()) {
				if (in(c, user)) count++;
			}
			out.put("count", count);
			break;
		}
		case "Challenge_GetGhost":
			if (takesPart) out.put("ghost", ch.ghost);
			break;
		case "Challenge_GetPreviousGhosts": // viewer first
			if (takesPart) {
				out.put("prevGhost1", ch.prevGhost.getOrDefault(user.id, ""));
				out.put("prevGhost2", ch.prevGhost.getOrDefault(ch.other(user.id), ""));
			}
			break;
		case "Challenge_PostGhost":
			// Only the current challenger may replace the ghost.
			if (takesPart && user.id.equals(ch.challenger)) out.put("ghost", ch.ghost = p.get("ghost"));
			break;
		case "Challenge_PostScore":
			// The posted score is added to the running total, not stored in place of it.
			if (user != null) out.put("score", user.score += Integer.parseInt(p.get("score")));
			break;
		case "Challenge_Delete":
			// Short-circuiting keeps ch.id from being read when ch is null.
			out.put("deleted", takesPart && challenges.remove(ch.id) != null);
			break;
		default:
			out.put("error", "unknown function " + function);
		}
		return out;
	}

	private void newRound(Challenge ch, Map<String, String> p) {
		// level and challengerTime are required and throw when missing; ghost and version fall
		// back to "".
		ch.level = Integer.parseInt(p.get("level"));
		ch.time = Long.parseLong(p.get("challengerTime"));
		ch.ghost = p.getOrDefault("challengerGhost", "");
		ch.version = p.getOrDefault("versionNumber", "");
		ch.dateAdded = Instant.now().toString();
	}

	private static boolean in(Challenge c, User u) {
		return c != null && u != null && (u.id.equals(c.challenger) || u.id.equals(c.challengee));
	}

	private User byFacebook(String facebookId) {
		for (User u : users.values()) {
			// An empty Facebook id never matches, so accounts created without one are never found
			// here.
			if (!"".equals(facebookId) && u.facebookId.equals(facebookId)) return u;
		}
		return null;
	}

	/**
	 * Maps and lists are written recursively, keys included; numbers and booleans appear bare, and
	 * anything else, null included, is written as the quoted text of String.valueOf.
	 */
	static String json(Object v) {
		if (v instanceof Map || v instanceof List) {
			boolean map = v instanceof Map;
			StringJoiner j = new StringJoiner(", ", map ? "{" : "[", map ? "}" : "]");
			for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				j.add(map ? json(((Map.Entry<?, ?>) o).getKey()) + ": " + json(((Map.Entry<?, ?>) o).getValue()) : json(o));
			}
			return j.toString();
		}
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(v).toCharArray()) {
			s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		}
		return s.append('"').toString();
	}
}
