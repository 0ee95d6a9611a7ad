CREATE TABLE IF NOT EXISTS `polls` (
    `name` varchar(255) NOT NULL,
    `question` text NOT NULL,
    `open` boolean NOT NULL DEFAULT true,
    `onJoin` boolean NOT NULL DEFAULT true,
    `remind` boolean NOT NULL DEFAULT true,
    PRIMARY KEY (`name`)
);

CREATE TABLE IF NOT EXISTS `pollChoices` (
    `poll` varchar(255) NOT NULL,
    `id` int NOT NULL,
    `choiceName` text NOT NULL,
    `votes` int NOT NULL DEFAULT 0,
    PRIMARY KEY (`poll`, `id`)
);

CREATE TABLE IF NOT EXISTS `pollVotes` (
    `uuid` varchar(36) NOT NULL,
    `poll` varchar(255) NOT NULL,
    `choice` int NOT NULL,
    PRIMARY KEY (`uuid`, `poll`)
);
