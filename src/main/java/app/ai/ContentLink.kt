package app.ai

/** A link in an assistant reply, opened by openLink: a screen of the app ([ScreenRoute]) or a search ([SearchQuery]). */
sealed interface ContentLink
