/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.entity;

public class Painting extends Hanging {}
