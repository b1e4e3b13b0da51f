package com.example.villagerreplacer.api;

/** One earlier chat turn for an AI prompt; role is "user" or "assistant". */
public record NpcAiMessage(String role, String text) {}
