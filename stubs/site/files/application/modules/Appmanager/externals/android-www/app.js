window.app = { version: 2 };
