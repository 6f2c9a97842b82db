/*
 * Runtime-readable metadata that Command reads from each subclass to get its name, parent,
 * aliases, syntax, permission and tags.
 */
package com.wordpress.dorneza.RandomTeleporter.commands.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CmdMeta {

	public String parent();

	public String name();

	public String alias();

	public String args();

	public String perm();

	public String tags();

}
