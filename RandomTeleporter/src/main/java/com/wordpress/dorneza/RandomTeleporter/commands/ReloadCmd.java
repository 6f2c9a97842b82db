/*
 * Handles the reload subcommand: it reloads the config and then refreshes teleports, settings, or
 * both, depending on the optional argument. data.updateConfig runs first for every target.
 * Settings covers the language, the logger, the settings and the sign data, and ALL runs all of
 * these plus the teleports.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;

import org.bukkit.command.CommandSender;

@CmdMeta(name = "reload", parent = "rtp", alias = "rel", args = "[teleports|settings]", perm = "randomteleporter.admin", tags = "reload")
public class ReloadCmd extends Command {

    @Override
    public void execute(CommandSender sender, String... args) {
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }
        Rel rel=null;
        // The argument is upper-cased before matching the enum, so "teleports" selects TELEPORTS.
        if (args.length == 1) {
            // unknown targets fall back to reloading everything
            try{
                rel = Rel.valueOf(args[0].toUpperCase());
            }catch(Exception e){
                rel=Rel.ALL;
            }
        } else if (args.length == 0) {
            rel=Rel.ALL;
        } else {
            errorSyntax(sender);
            return;
        }
        // The config is reloaded before the switch, whatever the target.
        data.updateConfig();
        switch (rel) {
            case TELEPORTS:
               mUtil.setupTeleports();
                break;
            case SETTINGS:
                data.updateLanguage();
                data.updateLogger();
                mUtil.setupSettings();
                mUtil.setupSignData();
                break;
            case ALL:
                data.updateLanguage();
                data.updateLogger();
                mUtil.setupSettings();
                // In ALL, the teleports are rebuilt between the settings and the sign data.
                mUtil.setupTeleports();
                mUtil.setupSignData();
                break;
        }

        lang.sendMsg(sender, "reload");
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }

    /**
     * Reload targets; their constant names double as the accepted arguments.
     */
    private enum Rel {

        TELEPORTS,
        SETTINGS,
        ALL
    }
}
