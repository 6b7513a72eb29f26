/*
 * Runs the local chat store against a fresh database for each test. Messages go in through
 * insertMessage and come back two ways: getAllUserChatListHistory gives one row per conversation
 * partner, and getSingleUserChatListHistory gives a whole conversation. deleteMessageTable empties
 * both views.
 */
package com.ixnovik.chatting.AppDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovik.chatting.Bean.ChatMessageModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local chat store (job O3). */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    private DataHelper dataHelper;

    @Before
    public void openFreshDatabase() throws Exception {
        // The singleton outlives a test's application; each test opens its own database.
        Field instance = DataHelper.class.getDeclaredField("sDataHelper");
        instance.setAccessible(true);
        // Nulling the static singleton makes getInstance build a new helper on this test's
        // application; otherwise an earlier test's helper, and its rows, would be reused.
        instance.set(null, null);
        dataHelper = DataHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedMessageComesBackInPartnerListAndConversation() {
        dataHelper.insertMessage("1", "7", "9", "Is 3 pm free?", "2026-01-02 10:00:00", "a.jpg", "Ann", "b.jpg", "Bob's Barbers");

        // The query uses user 9, the receiver of the message. The partner row still reports the
        // receiver name stored with it.
        ArrayList<ChatMessageModel> partners = dataHelper.getAllUserChatListHistory("9");
        assertEquals(1, partners.size());
        assertEquals("Is 3 pm free?", partners.get(0).getMessage());
        assertEquals("Bob's Barbers", partners.get(0).getReceiver_name());

        // The user pair after the first argument is given as 9, 7 here and as 7, 9 in the next
        // test, and both orders are expected to find the conversation.
        ArrayList<ChatMessageModel> conversation = dataHelper.getSingleUserChatListHistory("0", "9", "7");
        assertEquals(1, conversation.size());
        assertEquals("7", conversation.get(0).getSender_id());
    }

    @Test
    public void partnerListKeepsNewestMessagePerPartner() {
        dataHelper.insertMessage("1", "7", "9", "first", "t1", "", "Ann", "", "Bob");
        dataHelper.insertMessage("2", "9", "7", "reply", "t2", "", "Bob", "", "Ann");
        dataHelper.insertMessage("3", "8", "9", "other customer", "t3", "", "Cy", "", "Bob");

        ArrayList<ChatMessageModel> partners = dataHelper.getAllUserChatListHistory("9");
        // Three messages but two partners. Users 7 and 9 exchanged two, which collapse into one
        // row holding the newer 'reply'. Customer 8's message makes the other row, and it comes
        // first, so the newest partner is listed first.
        assertEquals(2, partners.size());
        assertEquals("other customer", partners.get(0).getMessage());
        assertEquals("reply", partners.get(1).getMessage());
        assertEquals(2, dataHelper.getSingleUserChatListHistory("0", "7", "9").size());
    }

    @Test
    public void deleteMessageTableEmptiesIt() {
        dataHelper.insertMessage("1", "7", "9", "hello", "t1", "", "Ann", "", "Bob");
        dataHelper.deleteMessageTable();
        assertTrue(dataHelper.getAllUserChatListHistory("9").isEmpty());
        assertTrue(dataHelper.getSingleUserChatListHistory("0", "9", "7").isEmpty());
    }
}
