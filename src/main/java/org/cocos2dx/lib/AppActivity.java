/*
 * Adds no members, so all of its behaviour comes from GameActivity unchanged.
 */
package org.cocos2dx.lib;

public class AppActivity extends GameActivity {
}
