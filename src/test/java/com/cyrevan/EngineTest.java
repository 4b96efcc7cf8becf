package com.cyrevan;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	@Test
	public void opensTheCachedSpace() throws Exception {
		SpaceHost host = SpaceHost.open("{'views':[{'id':'main','style':{'frame':[0,0,-1,-1]},"
				+ "'actions':{'load':[['set','greeting','hi']]},"
				+ "'children':[{'name':'title','type':'text','style':{'frame':[0,0,320,40]},'actions':{'viewload':[['view','content','Hello']]}}]}]}");
		assertTrue(host.opened);
		assertSame(host.container.getChildAt(0), host.root);
		assertEquals(5, host.root.getTag());
		assertEquals("Hello", ((TextView) host.view("main.title")).getText().toString());
		assertEquals("hi", host.engine().getVariables().get("greeting"));
	}
}
