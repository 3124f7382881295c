/* Stand-in for the app's backend (see Main): the state of the content areas (chanting plays and history, community posts,
   comments, likes and reports, group-practice joins, counts and timeline, temple-service orders and the merit cart, the
   message center, article reads, searches and shares). It is part of Store.State (field "content"), so it is saved in
   state.json with the rest and outlives a restart. The content itself (albums, topics, temples, services...) comes from
   data.json (Content). */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ContentState {

    /** Ids of posts and comments written here (the content's own start below it). */
    int nextPostId = 1001;
    int nextCommentId = 1001;
    int nextRecordId = 1;
    int nextMomentId = 1;
    int nextOrderId = 1;
    int nextMessageId = 1;

    /** Play count per single id. */
    Map<Integer, Integer> singlePlays = new TreeMap<>();
    /** Listening history per user, newest first. */
    Map<Long, List<PlayRecord>> history = new LinkedHashMap<>();
    /** Share count per kind ("chanting:101", "work:1", "h5", "app", "gongxiu:1"...). */
    Map<String, Integer> shares = new TreeMap<>();
    /** How often each article page was read. */
    Map<Integer, Integer> articleReads = new TreeMap<>();
    /** How often each temple page was visited. */
    Map<Integer, Integer> templeVisits = new TreeMap<>();
    /** How often each key was searched (the hot keywords). */
    Map<String, Integer> searches = new LinkedHashMap<>();

    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    /** Users who like a post / a comment, by id. */
    Map<Integer, List<Long>> postLikes = new TreeMap<>();
    Map<Integer, List<Long>> commentLikes = new TreeMap<>();
    List<Report> reports = new ArrayList<>();

    /** Members of each group practice: user id -> join time. */
    Map<Integer, Map<Long, Long>> gongxiuMembers = new TreeMap<>();
    List<LessonRecord> lessonRecords = new ArrayList<>();
    List<Moment> moments = new ArrayList<>();

    List<Order> orders = new ArrayList<>();
    Map<Long, List<CartItem>> carts = new LinkedHashMap<>();
    /** Messages of the message center per user, oldest first. */
    Map<Long, List<Message>> messages = new LinkedHashMap<>();
    List<Feedback> feedback = new ArrayList<>();

    public static final class PlayRecord {
        public int id;
        public int singleId;
        public long time;
    }

    /** A community post, question, answer (fatherId) or draft (release 2) written by a user. */
    public static final class Post {
        public int id;
        public long userId;
        public int topicId;
        public int fatherId;
        public String title = "";
        public String content = "";
        /** The pictures of the post as the app sends them (QuanZiArticle.picture). */
        public String picture = "";
        public String articlePicture = "";
        /** 2: anonymous. */
        public int anonymous = 1;
        /** 1: published, 2: draft. */
        public int release;
        public long created;
        public long updated;
        public long released;
        public boolean deleted;
    }

    public static final class Comment {
        public int id;
        public int articleId;
        public long userId;
        public int fatherId;
        public String content = "";
        public long created;
    }

    public static final class Report {
        public long userId;
        public int articleId;
        public int commentId;
        public String content = "";
        public long time;
    }

    /** One count reported in a lesson of a group practice. */
    public static final class LessonRecord {
        public int id;
        public int gongxiuId;
        public int lessonId;
        public long userId;
        public int count;
        public String day = "";
        public long time;
    }

    public static final class Moment {
        public int id;
        public int gongxiuId;
        public long userId;
        public String msg = "";
        public long time;
    }

    /** Order states as CommProto.Order_Type numbers. */
    public static final int NOT_PAY = 1;
    public static final int PAY_DONE = 2;
    public static final int FINISHED = 3;
    public static final int CANCELED = 4;

    public static final class Order {
        public int id;
        public String no = "";
        public long userId;
        public long created;
        public int status = NOT_PAY;
        /** The participant's name as typed (userInputNickname / name). */
        public String name = "";
        public boolean anonymous;
        public List<OrderItem> items = new ArrayList<>();
        /** The payments started for this order (channel + prepay id); none is ever completed here. */
        public List<String> payments = new ArrayList<>();
        public boolean deleted;
    }

    public static final class OrderItem {
        public int foshiId;
        public int specId;
        public int buyNum = 1;
        /** Price of the line in fen. */
        public int price;
        /** Postscripts as a JSON array of {name, value}. */
        public String ps = "";
        /** The temple's feedback pictures, comma-joined URLs; the temple side sets them, the app never does. */
        public String feedbackUrl = "";
    }

    public static final class CartItem {
        public int foshiId;
        public int specId;
        public int buyNum;
        public long time;
    }

    public static final class Message {
        public int id;
        public String title = "";
        public String link = "";
        public String img = "";
        public long time;
    }

    public static final class Feedback {
        public long userId;
        public String content = "";
        public String contact = "";
        public long time;
    }
}
