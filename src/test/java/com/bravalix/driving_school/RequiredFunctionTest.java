package com.bravalix.driving_school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravalix.driving_school.helper.RequiredFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequiredFunctionTest {
    private final RequiredFunction rf = new RequiredFunction();

    @Test
    public void textUsernameAndPasswordChecks() {
        assertFalse(rf.validText(""));
        assertTrue(rf.validText(" "));
        assertFalse(rf.validUsername("abc"));
        assertTrue(rf.validUsername("abcd"));
        assertFalse(rf.validPassword("abc"));
        assertTrue(rf.validPassword("abcd"));
    }

    @Test
    public void emailValidatorNeedsANameAnAtAndADottedDomain() {
        assertTrue(rf.emailValidator("anita.desai@mail.example"));
        assertFalse(rf.emailValidator("anita@mail"));
        assertFalse(rf.emailValidator("anita.mail.example"));
        assertFalse(rf.emailValidator("anita@@mail.example"));
    }

    @Test
    public void specialCharactersAreReplacedAndSlashesTurnBackIntoQuotes() {
        assertEquals("it/s //x//", rf.checkSpecialCharacter("it's \"x\""));
        assertEquals("plain", rf.checkSpecialCharacter("plain"));
        assertEquals("it's a'b", rf.reverseSpecialCharacter("it/s a/b"));
    }

    @Test
    public void checkResponseReadsTheResponseValue() {
        assertEquals("failure", rf.checkResponse("{\"response\":\"FAILURE\"}", null));
        assertEquals("success", rf.checkResponse("{\"response\":\"success\"}", null));
        assertEquals("{\"user_id\":\"1\"}", rf.checkResponse("{\"response\":{\"user_id\":\"1\"}}", null));
        assertNull(rf.checkResponse("<html>error</html>", null));
    }
}
